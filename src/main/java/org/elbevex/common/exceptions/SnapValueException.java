package org.elbevex.common.exceptions;

/**
 * Exception classes that denote value encountered were not correct
 * e.g. Enums or for string values such as URIs
 */
public class SnapValueException extends SnapGeneralException {

    /**
     * Base of SnapInvalidURIException, so catching this type also covers invalid URIs.
     */
    public SnapValueException(String message) {
        super(message);
    }

    public SnapValueException(String fmt, Object... args) {
        super(fmt, args);
    }

    public SnapValueException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SnapValueException(Throwable cause) {
        super(cause);
    }

}
