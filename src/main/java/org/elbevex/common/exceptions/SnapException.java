package org.elbevex.common.exceptions;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * The base class for all ElbeVex exceptions. This class handles platform dependent error
 * conditions, such as dealing with format strings.
 */
public class SnapException extends RuntimeException {

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message
     *            - the detail message. This is saved for later retrieval by the
     *            {@link #getMessage()} method.
     */
    public SnapException(String message) {
        // A call with a single string argument selects this constructor, so a '%' in the message
        // is kept as written and not formatted.
        super(message);
    }

    /**
     * Never throws on a bad format. It returns the formatted text, or fmt plus deepToString(args)
     * when formatting fails; e.g. ("%s %s", "a") gives "%s %s [a]".
     */
    public static String stringFormat(String fmt, Object... args) {
        try {
            // Only the fully empty case returns "null". A null fmt with args goes to the
            // NullPointerException branch, e.g. (null, 1) gives "null [1]".
            if (fmt == null && (args == null || args.length == 0)) {
                // Edge case where both fmt and args are null as we don't
                // know if the user meant 'null' corresponding to %s, or if they are
                // not using any format strings => return 'null'
                return "null";
            }
            // Handle all other cases
            return String.format(fmt, args);
        }
        catch (IllegalFormatException  e) {
            // The format string is invalid => return the string + pretty printed parameters
            return fmt + " " + Arrays.deepToString(args);
        }
        catch (NullPointerException e) {
            // The format is null but the args are not
            return fmt + " " + Arrays.deepToString(args);
        }
    }

    /**
     * Constructs a new exception using string format
     *
     * @param fmt The format string for the error message
     * @param args The args corresponding to the format arguments.
     *            See {@link String#format(String, Object...)}
     */
    public SnapException(String fmt, Object... args) {
        // The message is built once here, so later changes to the objects in args do not alter it.
        super(stringFormat(fmt, args));
    }

    /**
     * Constructs a new exception using string format
     *
     * @param cause The cause
     * @param fmt The format string for the error message
     * @param args The args corresponding to the format arguments.
     *            See {@link String#format(String, Object...)}
     */
    public SnapException(Throwable cause, String fmt, Object... args) {
        super(stringFormat(fmt, args), cause);
    }
    /**
     * Constructs a new exception with the specified cause.
     *
     * @param cause
     *            the cause. A <tt>null</tt> value is permitted.
     */
    public SnapException(Throwable cause) {
        super(cause);
    }
}
