package org.elbevex.common.exceptions;

/**
 * This exception indicates that an operation is not allowed on the snap object
 */
public class SnapNotAllowedException extends SnapGeneralException {

    /**
     * Neither this class nor SnapObjPermissionException extends the other, so each needs its own
     * catch.
     */
    public SnapNotAllowedException(String message) {
        super(message);
    }

    public SnapNotAllowedException(String fmt, Object... args) {
        super(fmt, args);
    }

    public SnapNotAllowedException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SnapNotAllowedException(Throwable cause) {
        super(cause);
    }

}
