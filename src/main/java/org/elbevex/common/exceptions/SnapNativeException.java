package org.elbevex.common.exceptions;

/**
 * This exception is thrown to indicate that the platform interface errored
 */
public class SnapNativeException extends SnapException {

    /**
     * Extends SnapException directly and is unchecked, so SnapGeneralException handlers do not
     * catch it.
     */
    public SnapNativeException(String message) {
        super(message);
    }

    public SnapNativeException(String fmt, Object... args) {
        super(fmt, args);
    }

    public SnapNativeException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SnapNativeException(Throwable cause) {
        super(cause);
    }

}
