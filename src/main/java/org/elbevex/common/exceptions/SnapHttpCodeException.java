package org.elbevex.common.exceptions;

/**
 * This exception is thrown to indicate a general `serviceio` http error and the http status code.
 */

public class SnapHttpCodeException extends SnapGeneralException {
    public int httpCode;

    public SnapHttpCodeException(int status, String message) {
        super(message);
        httpCode = status;
    }

    public SnapHttpCodeException(int status, String fmt, Object... args) {
        super(fmt, args);
        httpCode = status;
    }

    public SnapHttpCodeException(Throwable cause, int status, String fmt, Object... args) {
        super(cause, fmt, args);
        httpCode = status;
    }

    /**
     * httpCode stays at its default of 0, so handlers cannot read a status from this form.
     */
    public SnapHttpCodeException(Throwable cause) {
        super(cause);
    }

}
