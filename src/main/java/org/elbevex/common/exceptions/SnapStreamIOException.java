package org.elbevex.common.exceptions;

/**
 * This exception class exists so that the input can be read to EOF by 
 * the native world in case the bullet stream has unprocessed data.
 */
public class SnapStreamIOException extends SnapStreamException {
    /**
     * Not a SnapIOException, so handlers for general I/O errors will not catch it; only stream
     * handlers will.
     */
    public SnapStreamIOException(String message) {
        super(message);
    }
    public SnapStreamIOException(String fmt, Object... args) {
        super(fmt, args);
    }

    public SnapStreamIOException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SnapStreamIOException(Throwable cause) {
        super(cause);
    }
}
