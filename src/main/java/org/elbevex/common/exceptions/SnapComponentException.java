/*
 * Unchecked component error whose constructors only forward their arguments to SnapException.
 */
package org.elbevex.common.exceptions;

/**
 * This exception is thrown to indicate a component error.
 */
public class SnapComponentException extends SnapException {

    public SnapComponentException(String message) {
        super(message);
    }

    public SnapComponentException(String fmt, Object... args) {
        super(fmt, args);
    }

    /**
     * Keeps the cause for getCause and formats the message from fmt and args.
     */
    public SnapComponentException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SnapComponentException(Throwable cause) {
        super(cause);
    }

}
