package org.elbevex.common.exceptions;

/**
 * This exception is thrown to indicate that the resource definition problem occurred.
 */
public class SnapResDefException extends SnapException {

    /**
     * Base of the GUID and generation ID errors, so catching it covers both.
     */
    public SnapResDefException(String message) {
        super(message);
    }

    public SnapResDefException(String fmt, Object... args) {
        super(fmt, args);
    }

    public SnapResDefException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SnapResDefException(Throwable cause) {
        super(cause);
    }

}
