package org.elbevex.common.exceptions;

/**
 * This exception is thrown to indicate that the requested operation is not allowed in Streams
 * v2 mode.
 */
public class SnapStreamModeException extends SnapStreamException {

    /**
     * Subclass of SnapStreamException, so it is caught wherever stream errors are handled
     * generically.
     */
    public SnapStreamModeException(String message) {
        super(message);
    }

    public SnapStreamModeException(String fmt, Object... args) {
        super(fmt, args);
    }

    public SnapStreamModeException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SnapStreamModeException(Throwable cause) {
        super(cause);
    }

}
