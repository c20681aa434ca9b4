/*
 * Unchecked base for SnAPI errors. SnapiHttpException extends it to record the response status,
 * reason and body.
 */
package org.elbevex.common.exceptions;

/**
 * Base exception class for SnAPI errors.
 */
public class SnapiException extends SnapException {

    /**
     * SnapiHttpException calls this with a message it has already built, so the text is never
     * reformatted.
     */
    public SnapiException(String message) {
        super(message);
    }

    public SnapiException(String fmt, Object... args) {
        super(fmt, args);
    }

    public SnapiException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SnapiException(Throwable cause) {
        super(cause);
    }

}
