/*
 * Unchecked timeout error that extends SnapException directly, so a catch of
 * SelectablePipeException does not catch it.
 */
package org.elbevex.common.exceptions;

/** Thrown to indicate that the operation has timed out. */

public class SelectablePipeTimeout extends SnapException {
    /**
     * A single string argument selects this overload, so the text is used as is and never goes
     * through String.format.
     */
    public SelectablePipeTimeout(String message) {
        super(message);
    }

    public SelectablePipeTimeout(String fmt, Object... args) {
        super(fmt, args);
    }

    public SelectablePipeTimeout(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SelectablePipeTimeout(Throwable cause) {
        super(cause);
    }
}
