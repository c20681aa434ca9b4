package org.elbevex.common.exceptions;

/**
 * This exception additionally captures the response information for a failed SnAPI call
 */

public class SnapiHttpException extends SnapiException {
    private int status;
    private String reason;
    private Object body;
    /**
     * Stored only for getSnapStatus(); it never appears in the exception message.
     */
    private String snapStatus;

    /**
     * Construct a new exception with the given response information
     *
     * @param status HTTP status of the response
     * @param reason HTTP reason of the response
     * @param body Response entity message body
     * @param snapStatus Value of the 'X-Snap-Status' header in the response
     */
    public SnapiHttpException(int status, String reason, Object body, String snapStatus) {
        // The message is built by a static helper because super() must run before any field is
        // set.
        super(makeMessage(status, reason, body, snapStatus));
        this.status = status;
        this.reason = reason;
        this.body = body;
        this.snapStatus = snapStatus;
    }

    /**
     * Construct a new exception with given HTTP status and reason but no body or snap status
     *
     * @param status HTTP status of the response
     * @param reason HTTP reason of the response
     */
    public SnapiHttpException(int status, String reason) {
        // Passes a null body, and that constructor in turn passes a null snap status.
        this(status, reason, null);
    }

    /**
     * Construct a new exception with given HTTP status and reason with a body but no snap status
     *
     * @param status HTTP status of the response
     * @param reason HTTP reason of the response
     * @param body Response entity body
     */
    public SnapiHttpException(int status, String reason, Object body) {
        this(status, reason, body, null);
    }

    /**
     * Example: 404, "Not Found" and body "x" give "SnAPI Error: 404 Not Foundx". The body is
     * appended with no separator, and a null reason appears as "null".
     */
    private static String makeMessage(int status, String reason, Object body, String snapStatus) {
        String message = "SnAPI Error: " + status + " " + reason;
        if (body != null) {
            message += "" + body;
        }
        // Ignore the snap status as the body should have this information
        return message;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public Object getBody() {
        return body;
    }

    public String getSnapStatus() {
        return snapStatus;
    }
}
