/*
 * Unchecked base for selectable pipe errors. Every constructor only forwards to SnapException,
 * which builds the message.
 */
package org.elbevex.common.exceptions;

/** Base exception class for all selectable pipe exceptions */
public class SelectablePipeException extends SnapException {

    public SelectablePipeException(String message) {
        super(message);
    }

    /**
     * Passes fmt to SnapException.stringFormat. A malformed pattern gives fmt plus the printed
     * args instead of throwing.
     */
    public SelectablePipeException(String fmt, Object... args) {
        super(fmt, args);
    }

    public SelectablePipeException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SelectablePipeException(Throwable cause) {
        super(cause);
    }

}
