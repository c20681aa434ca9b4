package org.elbevex.common.exceptions;

/**
 * This exception is thrown to indicate that the format is not correct for the
 * given format name or URL (no reader/writer implementation available for the format) or it cannot
 * decode the input data
 */
public class SnapFormatException extends SnapGeneralException {

    /**
     * Extends SnapGeneralException, so SnapGeneralException handlers catch it but SnapIOException
     * handlers do not.
     */
    public SnapFormatException(String message) {
        super(message);
    }

    public SnapFormatException(String fmt, Object... args) {
        super(fmt, args);
    }

    public SnapFormatException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SnapFormatException(Throwable cause) {
        super(cause);
    }

}
