/*
 * Checks small support classes: IOUtils variable expansion and stream reading, the RuntimeStatus
 * and output views held by a ResourceRuntime, SnapException's formatting fallback, and the
 * response parts SnapiHttpException keeps.
 */
package org.elbevex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.elbevex.common.exceptions.SnapException;
import org.elbevex.common.exceptions.SnapiHttpException;
import org.elbevex.snapi.ResourceRuntime;
import org.elbevex.snapi.RuntimeOutputView;
import org.elbevex.snapi.RuntimeStatus;
import org.junit.Test;

public class SupportTest {

    @Test
    public void ioUtilsExpandsSnapHomeAndJoinsLines() {
        // Every occurrence of $SNAP_HOME is replaced, not only the first, and a path with no
        // variables is left as it is.
        assertEquals(IOUtils.SNAP_HOME + "/conf/" + IOUtils.SNAP_HOME,
                IOUtils.expandVariables("$SNAP_HOME/conf/$SNAP_HOME"));
        assertEquals("/no/vars", IOUtils.expandVariables("/no/vars"));
        // readStream joins the lines without their line breaks, so "a\nb\n" gives "ab".
        assertEquals("ab", IOUtils.readStream(new ByteArrayInputStream("a\nb\n".getBytes())));
    }

    @Test
    public void runtimeStatusAndViews() {
        ResourceRuntime runtime = new ResourceRuntime("http://host/res");
        RuntimeStatus status = runtime.status;
        // A new runtime's status is NOUPDATE with its own ts; of the states tried, only FAILED
        // counts as finished.
        assertEquals(Arrays.asList(RuntimeStatus.NOUPDATE, status.ts), status.getStateWithTs());
        assertFalse(status.isFinished());
        status.state = RuntimeStatus.STOPPING;
        assertFalse(status.isFinished());
        status.state = RuntimeStatus.FAILED;
        assertTrue(status.isFinished());

        RuntimeOutputView view = new RuntimeOutputView("output1");
        runtime.setOutputViews("output1", view);
        assertSame(view, runtime.outputViews.get("output1"));
    }

    @Test
    public void stringFormatFallsBackInsteadOfThrowing() {
        assertEquals("a 1", SnapException.stringFormat("%s %d", "a", 1));
        // With too few arguments the format string is kept and the arguments are appended in
        // brackets; a null format gives "null".
        assertEquals("%s %s [a]", SnapException.stringFormat("%s %s", "a"));
        assertEquals("null", SnapException.stringFormat(null));
        assertEquals("null [1]", SnapException.stringFormat(null, 1));
        // A message holding a lone % is kept as it is rather than formatted.
        assertEquals("100%", new SnapException("100%").getMessage());
    }

    @Test
    public void snapiHttpExceptionCarriesTheResponse() {
        SnapiHttpException e = new SnapiHttpException(404, "Not Found", "x", "failed");
        // The message joins the status, reason and body with no separator, and a null reason shows
        // as "null".
        assertEquals("SnAPI Error: 404 Not Foundx", e.getMessage());
        assertEquals(404, e.getStatus());
        assertEquals("failed", e.getSnapStatus());
        assertEquals("SnAPI Error: 500 null", new SnapiHttpException(500, null).getMessage());
    }
}
