package org.elbevex.common.exceptions;

/**
 * This exception is thrown when the UUID field of the resource definition has problems.
 */
public class SnapResDefGUIDException extends SnapResDefException {

    /**
     * Subclass of SnapResDefException. Catch this class before the base when GUID problems need
     * separate handling.
     */
    public SnapResDefGUIDException(String message) {
        super(message);
    }

    public SnapResDefGUIDException(String fmt, Object... args) {
        super(fmt, args);
    }

    public SnapResDefGUIDException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SnapResDefGUIDException(Throwable cause) {
        super(cause);
    }

}
