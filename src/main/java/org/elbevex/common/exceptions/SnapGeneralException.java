package org.elbevex.common.exceptions;

/**
 * This exception is a general base class for snap exception, which would allow filtering out
 * ElbeVex specific exception from other exceptions.
 */
public class SnapGeneralException extends SnapException {

    /**
     * Stream, pipe, plugin, native, component and SnAPI exceptions extend SnapException directly,
     * so a catch on this type misses them.
     */
    public SnapGeneralException(String message) {
        super(message);
    }

    public SnapGeneralException(String fmt, Object... args) {
        super(fmt, args);
    }

    public SnapGeneralException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SnapGeneralException(Throwable cause) {
        super(cause);
    }

}
