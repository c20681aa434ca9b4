package org.elbevex.common.exceptions;

/**
 * This exception is thrown to indicate that the channel has been shutdown
 */
public class SnapStreamConnectionException extends SnapStreamException {

    /**
     * Subclass of SnapStreamException, so generic stream handlers also catch a shut-down channel.
     */
    public SnapStreamConnectionException(String message) {
        super(message);
    }

    public SnapStreamConnectionException(String fmt, Object... args) {
        super(fmt, args);
    }

    public SnapStreamConnectionException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SnapStreamConnectionException(Throwable cause) {
        super(cause);
    }

}
