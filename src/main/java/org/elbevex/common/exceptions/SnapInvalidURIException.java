package org.elbevex.common.exceptions;

/**
 * This exception is thrown to indicate that the URI is invalid. It may be incorrectly formatted
 * or missing some parameters.
 */
public class SnapInvalidURIException extends SnapValueException {

    /**
     * Subclass of SnapValueException, so value-error handlers and SnapGeneralException handlers
     * also catch it.
     */
    public SnapInvalidURIException(String message) {
        super(message);
    }

    public SnapInvalidURIException(String fmt, Object... args) {
        super(fmt, args);
    }

    public SnapInvalidURIException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SnapInvalidURIException(Throwable cause) {
        super(cause);
    }

}
