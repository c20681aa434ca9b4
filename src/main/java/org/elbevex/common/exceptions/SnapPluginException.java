/*
 * Unchecked plugin error that extends SnapException directly, outside the SnapGeneralException
 * branch.
 */
package org.elbevex.common.exceptions;

/**
 * This exception is thrown to indicate a plugin error.
 */
public class SnapPluginException extends SnapException {

    /**
     * A lone string argument selects this overload, so any percent signs in it stay literal.
     */
    public SnapPluginException(String message) {
        super(message);
    }

    public SnapPluginException(String fmt, Object... args) {
        super(fmt, args);
    }

    public SnapPluginException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SnapPluginException(Throwable cause) {
        super(cause);
    }

}
