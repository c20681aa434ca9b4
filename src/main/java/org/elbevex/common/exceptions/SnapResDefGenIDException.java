package org.elbevex.common.exceptions;

/**
 * This exception is thrown when the generation ID of the Snap xml file is different from
 * the generation ID of the resource definition.
 */
public class SnapResDefGenIDException extends SnapResDefException {

    /**
     * Sibling of SnapResDefGUIDException. A catch on one does not see the other; only a catch on
     * the shared base sees both.
     */
    public SnapResDefGenIDException(String message) {
        super(message);
    }

    public SnapResDefGenIDException(String fmt, Object... args) {
        super(fmt, args);
    }

    public SnapResDefGenIDException(Throwable cause, String fmt, Object... args) {
        super(cause, fmt, args);
    }

    public SnapResDefGenIDException(Throwable cause) {
        super(cause);
    }

}
