/*
 * Unchecked base for stream errors, such as negotiation failures. It adds no state of its own.
 */
package org.elbevex.common.exceptions;

/**
 * Base exception class for stream errors.
 */
public class SnapStreamException extends SnapException {

    public SnapStreamException(String message) {
        super(message);
    }

    public SnapStreamException(String fmt, Object... args) {
        super(fmt, args);
    }

    /**
     * Carries both the message formatted from fmt and args and the original cause.
     */
    public SnapStreamException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SnapStreamException(Throwable cause) {
        super(cause);
    }

}
