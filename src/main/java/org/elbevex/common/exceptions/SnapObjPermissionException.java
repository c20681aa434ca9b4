/*
 * Unchecked permission error under SnapGeneralException. Each constructor delegates and adds no
 * state.
 */
package org.elbevex.common.exceptions;

/**
 * The snap object permission error
 */
public class SnapObjPermissionException extends SnapGeneralException {

    public SnapObjPermissionException(String message) {
        super(message);
    }

    /**
     * If String.format rejects fmt, the message becomes fmt, a space and Arrays.deepToString of
     * args.
     */
    public SnapObjPermissionException(String fmt, Object... args) {
        super(fmt, args);
    }

    public SnapObjPermissionException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SnapObjPermissionException(Throwable cause) {
        super(cause);
    }

}
