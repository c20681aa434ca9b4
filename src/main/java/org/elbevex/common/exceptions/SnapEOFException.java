package org.elbevex.common.exceptions;

/**
 * Signals that an end-of-file or end-of-stream has been reached unexpectedly during input.
 * This exception is mainly used by data input streams to signal end-of-stream.
 * 
 */
public class SnapEOFException extends SnapIOException {
    /**
     * Subclass of SnapIOException, so handlers for SnapIOException or SnapGeneralException also
     * catch end-of-stream.
     */
    public SnapEOFException(String message) {
        super(message);
    }

    public SnapEOFException(String fmt, Object... args) {
        super(fmt, args);
    }

    public SnapEOFException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SnapEOFException(Throwable cause) {
        super(cause);
    }
}
