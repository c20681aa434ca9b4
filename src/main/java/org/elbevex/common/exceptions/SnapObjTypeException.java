package org.elbevex.common.exceptions;

/**
 * This exception is thrown to indicate that the resource type of a snap object is incorrect.
 */
public class SnapObjTypeException extends SnapGeneralException {

    /**
     * Sits under SnapGeneralException, not SnapValueException, so value-error handlers do not
     * catch a wrong resource type.
     */
    public SnapObjTypeException(String message) {
        super(message);
    }

    public SnapObjTypeException(String fmt, Object... args) {
        super(fmt, args);
    }

    public SnapObjTypeException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SnapObjTypeException(Throwable cause) {
        super(cause);
    }
}
