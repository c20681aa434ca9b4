/*
 * Drives the Snapi client against an ElbeVexServer started on a free port once for the class and
 * stopped after it. A second server and a password-guarded server are started inside single tests
 * and stopped in finally blocks. The shared snapi comes from getSnapi on the first server's URI.
 * Tests cover raw sendRequest, server metadata, templates, the write/read/delete cycle with guid
 * and gen_id checks, listing, bulk reads across servers, validation and suggestion, logs and basic
 * auth. Resources stay on the shared server between tests, so each test writes under its own
 * paths.
 */
package org.elbevex.snapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elbevex.common.exceptions.SnapiException;
import org.elbevex.common.exceptions.SnapiHttpException;
import org.elbevex.stubs.ElbeVexServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SnapiTest {

    private static ElbeVexServer server;
    private static String uri;
    private static Snapi snapi;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port and null credentials leave the server open;
        // getUri then reports the address actually bound.
        server = new ElbeVexServer(0, null);
        server.start();
        uri = server.getUri();
        snapi = Snapi.getSnapi(uri);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Map<String, Object> resdef(String component, String property, Object value) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put(property, value);
        Map<String, Object> resdef = new HashMap<String, Object>();
        resdef.put("component", component);
        resdef.put("properties", properties);
        return resdef;
    }

    private static Map csvRead(String filename) {
        return resdef("elbevex.components.CsvRead", "filename", filename);
    }

    /**
     * gen_id may come back as any Number type, BigDecimal among them, so it is compared as an int.
     */
    private static int genId(Map written) {
        return ((Number) written.get("gen_id")).intValue();
    }

    /**
     * Returns the SnapiHttpException that call throws, so a test can check its status; other
     * exceptions pass through, and no exception fails the test.
     */
    private static SnapiHttpException httpFailure(Runnable call) {
        try {
            call.run();
        } catch (SnapiHttpException e) {
            return e;
        }
        throw new AssertionError("no SnapiHttpException");
    }

    @Test
    public void sendRequestPostsJsonAndThrowsOnErrorStatus() {
        // The extra header goes along with the POST, and the parsed JSON answer, here the list of
        // problems, is the return value.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Snapi-trace", "1");
        List problems = Snapi.sendRequest("POST", uri + Snapi.COMPONENT_VALIDATE_RESOURCE,
                resdef("elbevex.components.CsvRead", "color", "red"), headers, null);
        assertEquals(Arrays.asList("Property color is not in the template of elbevex.components.CsvRead"), problems);

        // The three-argument form sends no headers; a 404 answer raises SnapiHttpException
        // carrying the status, the parsed body and "status text" as snap status.
        SnapiHttpException e = httpFailure(() -> Snapi.sendRequest("POST",
                uri + Snapi.COMPONENT_RESOURCE_TEMPLATE + "/no.such.Component", new HashMap()));
        assertEquals(404, e.getStatus());
        assertEquals(Arrays.asList("No component no.such.Component"), e.getBody());
        assertEquals("404 No component no.such.Component", e.getSnapStatus());
    }

    @Test
    public void serverUriMapInfoAndComponents() {
        // Each map entry is the server URI joined with the matching API path constant.
        Map<String, String> apis = snapi.getServerUriMap(uri, null);
        assertEquals(uri + Snapi.RESOURCE_READ, apis.get("server_resource_read"));
        assertEquals(uri + Snapi.INFO, apis.get("server_information"));

        Map info = snapi.getServerInfo(uri, null);
        assertEquals(Snapi.VERSION, info.get("version"));
        // The server runs in this JVM, so the java version it reports equals this process's
        // property.
        assertEquals(System.getProperty("java.version"), info.get("java"));

        Map components = snapi.listComponents(uri, null);
        assertTrue(components.containsKey(Snapi.PIPELINE));
        // The component list maps each component name to its template, whose properties hold
        // defaults such as the CsvRead delimiter ",".
        assertEquals(",", ((Map) ((Map) components.get("elbevex.components.CsvRead")).get("properties")).get("delimiter"));
    }

    @Test
    public void componentAndPipelineTemplates() {
        // A component template is fetched by appending the component name to the template path.
        Map template = snapi.getComponentTemplate(
                uri + Snapi.COMPONENT_RESOURCE_TEMPLATE + "/elbevex.components.Filter", null, null);
        assertEquals("elbevex.components.Filter", template.get("component"));
        assertTrue(((Map) template.get("properties")).containsKey("expression"));
        assertEquals(Snapi.PIPELINE, snapi.getPipelineTemplate(uri).get("component"));
    }

    @Test
    public void writeReadAndDeleteAResource() {
        String res = uri + "/projects/write/a";
        // A first write with no guid and no force creates the resource at gen_id 0 and answers its
        // uri and guid; readResource answers a map keyed by that URI.
        Map written = snapi.writeResource(csvRead("in.csv"), null, null, res, false, null, null);
        assertEquals(res, written.get("uri"));
        assertEquals(0, genId(written));
        String guid = (String) written.get("guid");
        assertEquals(csvRead("in.csv"), snapi.readResource(res, null).get(res));

        // an update needs the current guid and gen_id, unless forced
        written = snapi.writeResource(csvRead("new.csv"), guid, 0, res, false, null, null);
        assertEquals(1, genId(written));
        // gen_id has moved on to 1, so a second write with 0 is refused with 409.
        assertEquals(409, httpFailure(() -> snapi.writeResource(csvRead("x.csv"), guid, 0, res, false, null, null)).getStatus());
        // Forcing skips the guid and gen_id check but still raises gen_id, here to 2.
        assertEquals(2, genId(snapi.writeResource(csvRead("forced.csv"), null, null, res, true, null, null)));
        // The five-argument form answers the server's raw list, whose uri is a path on the server
        // rather than a full URI; this write moves gen_id to 3.
        List raw = snapi.writeResource(csvRead("five.csv"), guid, 2, res, null);
        assertEquals("/projects/write/a", ((Map) raw.get(0)).get("uri"));

        // With gen_id now at 3, deleting with 2 conflicts and deleting with 3 succeeds.
        assertEquals(409, httpFailure(() -> snapi.deleteResource(guid, 2, res, null)).getStatus());
        snapi.deleteResource(guid, 3, res, null);
        try {
            snapi.readResource(res, null);
            fail();
        } catch (SnapiException e) {
            // readResource turns the 404 of a deleted resource into a SnapiException whose message
            // starts with the status.
            assertTrue(e.getMessage().startsWith("404 NOT FOUND"));
        }
        // A second delete of the same resource finds nothing and answers 404.
        assertEquals(404, httpFailure(() -> snapi.deleteResource(guid, 3, res, null)).getStatus());

        // the one-argument form writes a new resource on the instance's server
        String created = (String) snapi.writeResource(csvRead("new.csv")).get("uri");
        assertTrue(created.startsWith(uri + "/"));
        assertEquals(csvRead("new.csv"), snapi.readResource(created, null).get(created));
    }

    @Test
    public void listResourcesAllOrFiltered() {
        snapi.writeResource(csvRead("a"), null, null, uri + "/projects/list/a", false, null, null);
        snapi.writeResource(csvRead("b"), null, null, uri + "/other/list/b", false, null, null);
        // listResources answers a list whose first element maps each path to its entry; a null
        // filter lists every path, and a prefix list keeps only paths under it.
        Map all = (Map) snapi.listResources(uri, null, null).get(0);
        assertTrue(all.containsKey("/projects/list/a"));
        assertTrue(all.containsKey("/other/list/b"));
        Map filtered = (Map) snapi.listResources(uri, Arrays.asList("/projects/list"), null).get(0);
        assertEquals(1, filtered.size());
        // Only the /projects/list path passes the filter, and its gen_id arrives as a BigDecimal,
        // so BigDecimal.ZERO is the value compared.
        assertEquals(BigDecimal.ZERO, ((Map) filtered.get("/projects/list/a")).get("gen_id"));
    }

    @Test
    public void readResourcesFromTwoServers() throws Exception {
        // A second server gives readResources URIs on two hosts to split between.
        ElbeVexServer second = new ElbeVexServer(0, null);
        second.start();
        String a = uri + "/projects/bulk/a", b = second.getUri() + "/projects/bulk/b";
        String missing = second.getUri() + "/projects/bulk/missing";
        try {
            snapi.writeResource(csvRead("a"), null, null, a, false, null, null);
            snapi.writeResource(csvRead("b"), null, null, b, false, null, null);
            // The answer holds a success map of URI to resdef and an error map; a path missing on
            // a live server gets the message "not found".
            Map result = snapi.readResources(Arrays.asList(a, b, missing), null);
            Map success = (Map) result.get("success");
            assertEquals(csvRead("a"), success.get(a));
            assertEquals(csvRead("b"), success.get(b));
            assertEquals(2, success.size());
            assertEquals("not found", ((Map) result.get("error")).get(missing));
        } finally {
            second.stop();
        }
        // each path on a server that fails is in the error map, beside the other server's results
        Map result = snapi.readResources(Arrays.asList(a, b, missing), null);
        assertEquals(csvRead("a"), ((Map) result.get("success")).get(a));
        Map error = (Map) result.get("error");
        // With the second server stopped, both of its paths, the written one and the missing one,
        // map to an Exception rather than a message.
        assertTrue(error.get(b) instanceof Exception && error.get(missing) instanceof Exception);
    }

    @Test
    public void validateAndSuggest() {
        // A valid resdef gives an empty problem list.
        assertEquals(Arrays.asList(), snapi.validate(csvRead("in.csv"),
                uri + Snapi.COMPONENT_VALIDATE_RESOURCE, null));
        Map noComponent = new HashMap();
        // validatePipeline answers readable problems: one for a resdef with no component, one for
        // a component the server does not know.
        assertEquals(Arrays.asList("The resdef names no component"), snapi.validatePipeline(noComponent, uri, null));
        assertEquals(Arrays.asList("Unknown component x.Y"),
                snapi.validatePipeline(resdef("x.Y", "a", "b"), uri, null));

        // Suggestion keeps the filename that was given and fills in the template's default
        // delimiter.
        Map suggested = snapi.suggestPipelineValues(csvRead("in.csv"), uri, null, null, null);
        assertEquals("in.csv", ((Map) suggested.get("properties")).get("filename"));
        assertEquals(",", ((Map) suggested.get("properties")).get("delimiter"));
        // For a pipeline the suggested description is the empty string.
        suggested = snapi.suggestResourceValues(resdef(Snapi.PIPELINE, "name", "p"),
                uri + Snapi.COMPONENT_SUGGEST_RESOURCE_VALUES, null, null, null);
        assertEquals("", ((Map) suggested.get("properties")).get("description"));
    }

    @Test
    public void serverLogsListServedRequests() {
        // The info request is made first so the log is sure to hold a line for it.
        snapi.getServerInfo(uri, null);
        List logs = snapi.getServerLogs(uri, null);
        assertTrue(logs.contains("GET " + Snapi.INFO));
    }

    @Test
    public void snapiInfoAndSharedInstance() {
        Map<String, Object> info = snapi.getSnapiInfo();
        assertEquals(Snapi.VERSION, info.get("version"));
        assertEquals(Arrays.asList("info", "pipeline_control"), info.get("implements"));
        // getSnapi answers the same instance with no URI and with a different URI, so the one
        // built in startServer is shared.
        assertSame(snapi, Snapi.getSnapi());
        assertSame(snapi, Snapi.getSnapi("http://elsewhere"));
    }

    @Test
    public void basicAuthIsSentAndRequired() throws Exception {
        // The second constructor argument is the "user:password" pair the server requires.
        ElbeVexServer guarded = new ElbeVexServer(0, "user:secret");
        guarded.start();
        try {
            String[] auth = {"user", "secret"};
            assertEquals(Snapi.VERSION, snapi.getServerInfo(guarded.getUri(), auth).get("version"));
            // A request without credentials and one with a wrong password are both refused with
            // 401.
            assertEquals(401, httpFailure(() -> Snapi.sendRequest("GET", guarded.getUri() + Snapi.INFO, null)).getStatus());
            assertEquals(401, httpFailure(() -> snapi.getServerInfo(guarded.getUri(),
                    new String[] {"user", "wrong"})).getStatus());
        } finally {
            guarded.stop();
        }
    }
}
