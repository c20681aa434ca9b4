package org.elbevex.common.exceptions;

/**
 * This exception is thrown to indicate that there was a problem in the processing along the
 * pipeline, such as a unmatched row count, where multiple input pipes get written to the same
 * target output pipe.
 */
public class SnapPipeException extends SnapException {

    /**
     * Extends SnapException directly, so it is separate from the stream and selectable pipe
     * exception families.
     */
    public SnapPipeException(String message) {
        super(message);
    }

    public SnapPipeException(String fmt, Object... args) {
        super(fmt, args);
    }

    public SnapPipeException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SnapPipeException(Throwable cause) {
        super(cause);
    }

}
