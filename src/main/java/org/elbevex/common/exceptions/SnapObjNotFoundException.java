/*
 * Unchecked not-found error under SnapGeneralException. Its constructors only forward to the
 * superclass.
 */
package org.elbevex.common.exceptions;

/**
 * The snap object is not found
 */
public class SnapObjNotFoundException extends SnapGeneralException {

    public SnapObjNotFoundException(String message) {
        super(message);
    }

    public SnapObjNotFoundException(String fmt, Object... args) {
        super(fmt, args);
    }

    public SnapObjNotFoundException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    /**
     * With no message argument, the detail message comes from the cause's toString, or is null
     * when the cause is null.
     */
    public SnapObjNotFoundException(Throwable cause) {
        super(cause);
    }

}
