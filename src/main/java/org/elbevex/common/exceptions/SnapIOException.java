package org.elbevex.common.exceptions;

/**
 *  This exception is thrown to indicate general Input/Output errors.  It is intended that a
 *  single exception class act as a base class for all different types of Snap I/O errors.
 */

public class SnapIOException extends SnapGeneralException {
    /**
     * Base of SnapEOFException. It is unrelated to SnapStreamIOException, which sits under
     * SnapStreamException.
     */
    public SnapIOException(String message) {
        super(message);
    }

    public SnapIOException(String fmt, Object... args) {
        super(fmt, args);
    }

    public SnapIOException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SnapIOException(Throwable cause) {
        super(cause);
    }
}
