/*
 * Unchecked error under SnapGeneralException, so handlers that catch that base also receive it.
 */
package org.elbevex.common.exceptions;

/**
 * The snap object already exists
 */
public class SnapObjExistsException extends SnapGeneralException {

    public SnapObjExistsException(String message) {
        super(message);
    }

    /**
     * Formats fmt with args. If fmt is null and there are no args, the message is the text "null".
     */
    public SnapObjExistsException(String fmt, Object... args) {
        super(fmt, args);
    }

    public SnapObjExistsException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SnapObjExistsException(Throwable cause) {
        super(cause);
    }

}
