package org.elbevex.common.exceptions;

/**
 * This exception is thrown to indicate a problem with a component's configuration.
 */
public class SnapComponentConfigException extends SnapException {

    /**
     * Not a subclass of SnapComponentException, so a catch on that type will not see configuration
     * errors.
     */
    public SnapComponentConfigException(String message) {
        super(message);
    }

    public SnapComponentConfigException(String fmt, Object... args) {
        super(fmt, args);
    }

    public SnapComponentConfigException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SnapComponentConfigException(Throwable cause) {
        super(cause);
    }
}
