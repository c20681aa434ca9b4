package org.elbevex.common.exceptions;

/** This exception is thrown to indicate that the pipe has no data for reading. It is only
 * applicable to the input pipe by design. */
public class SelectablePipeEmpty extends SnapException {
    /**
     * Extends SnapException directly, so a catch of SelectablePipeException does not catch it.
     */
    public SelectablePipeEmpty(String message) {
        super(message);
    }

    public SelectablePipeEmpty(String fmt, Object... args) {
        super(fmt, args);
    }

    public SelectablePipeEmpty(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SelectablePipeEmpty(Throwable cause) {
        super(cause);
    }
}
