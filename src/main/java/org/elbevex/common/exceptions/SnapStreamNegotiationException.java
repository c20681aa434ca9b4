/*
 * Unchecked negotiation error under SnapStreamException, so catching that base or SnapException
 * also handles it.
 */
package org.elbevex.common.exceptions;

/**
 * This exception is thrown to indicate a stream negotiation error.
 */
public class SnapStreamNegotiationException extends SnapStreamException {

    public SnapStreamNegotiationException(String message) {
        super(message);
    }

    /**
     * SnapException.stringFormat absorbs format errors in fmt, so they never escape from this
     * constructor.
     */
    public SnapStreamNegotiationException(String fmt, Object... args) {
        super(fmt, args);
    }

    public SnapStreamNegotiationException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SnapStreamNegotiationException(Throwable cause) {
        super(cause);
    }

}
