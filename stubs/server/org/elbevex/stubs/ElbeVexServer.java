/*
 * Stand-in for the ElbeVex server, for trying and testing the client. It is not that server: it
 * holds everything in memory and answers only the SNAPI calls this library makes, in their
 * plainest form.
 *
 * Start it with: ElbeVexServer PORT [user:password]   (port 0 takes any free port)
 */
package org.elbevex.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.elbevex.rp.JsonRp;
import org.elbevex.rp.Rp;
import org.elbevex.snapi.Snapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

@SuppressWarnings({"unchecked", "rawtypes"})
public class ElbeVexServer implements HttpHandler {

    /** Component name to its template's default properties. */
    private static final Map<String, Map<String, Object>> CATALOGUE = new LinkedHashMap<>();
    private static final Map<String, String> DESCRIPTIONS = new LinkedHashMap<>();

    static {
        component(Snapi.PIPELINE, "Runs components joined by their views", "name", "", "description", "");
        component("elbevex.components.CsvRead", "Reads records from a CSV file", "filename", "", "delimiter", ",");
        component("elbevex.components.CsvWrite", "Writes records to a CSV file", "filename", "", "delimiter", ",");
        component("elbevex.components.Filter", "Passes the records that match an expression", "expression", "");
    }

    private static void component(String name, String description, String... defaults) {
        Map<String, Object> properties = new LinkedHashMap<>();
        for (int i = 0; i < defaults.length; i += 2) {
            properties.put(defaults[i], defaults[i + 1]);
        }
        CATALOGUE.put(name, properties);
        DESCRIPTIONS.put(name, description);
    }

    /** An error answer: its status and message. */
    private static class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static class Resource {
        final String guid = UUID.randomUUID().toString();
        int genId = 0;
        Object resdef;

        /** What a write or delete answers. */
        Map<String, Object> answer(String path) {
            return Map.of("uri", path, "guid", guid, "gen_id", genId);
        }
    }

    /** A runtime view: records when last written as JSON, else bytes of its content type. */
    private static class View {
        String contentType;
        final List<Object> records = new ArrayList<>();
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        boolean isJson() {
            return contentType != null && contentType.startsWith(Snapi.JSON_CONTENT_TYPE);
        }
    }

    private final HttpServer server;
    private final String credentials;
    private final Map<String, Resource> resources = new LinkedHashMap<>();
    private final Map<String, View> views = new LinkedHashMap<>();
    private final List<Object> logs = new ArrayList<>();

    /**
     * @param credentials "user:password" that every request must carry as HTTP basic auth, or null
     */
    public ElbeVexServer(int port, String credentials) throws IOException {
        this.credentials = credentials;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getUri() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        ElbeVexServer server = new ElbeVexServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        server.start();
        System.out.println("ElbeVex stand-in server at " + server.getUri());
    }

    public void handle(HttpExchange ex) throws IOException {
        logs.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        try {
            if (credentials != null && !authorized(ex)) {
                throw new Failure(401, "Authentication required");
            }
            List<Object> answer = answer(ex, ex.getRequestMethod(), ex.getRequestURI().getPath());
            if (answer != null) {
                send(ex, 200, answer);
            }
        } catch (Failure f) {
            ex.getResponseHeaders().set("X-Snapi-status", f.status + " " + f.getMessage());
            send(ex, f.status, Collections.singletonList(f.getMessage()));
        } catch (RuntimeException e) {
            ex.getResponseHeaders().set("X-Snapi-status", "400 Bad request");
            send(ex, 400, Collections.singletonList("Bad request: " + e));
        }
    }

    private boolean authorized(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Basic ") && credentials.equals(
                new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, List<Object> values) throws IOException {
        ex.getResponseHeaders().set("Content-Type", Snapi.JSON_CONTENT_TYPE);
        ex.sendResponseHeaders(status, 0);
        Rp.RpWriter writer = new JsonRp().createWriter(ex.getResponseBody());
        for (Object value : values) {
            writer.writeObject(value);
        }
        writer.end();
    }

    /** The request body's JSON value, or null for an empty body. */
    private static Object message(HttpExchange ex) {
        List<Object> body = new JsonRp().createReader(ex.getRequestBody()).readList();
        return body == null || body.isEmpty() ? null : body.get(0);
    }

    private static void allow(String method, String... allowed) throws Failure {
        for (String m : allowed) {
            if (m.equals(method)) {
                return;
            }
        }
        throw new Failure(405, "Method " + method + " not allowed");
    }

    /** The values of a 200 answer, or null when the answer has been sent already. */
    private List<Object> answer(HttpExchange ex, String method, String path) throws Failure, IOException {
        switch (path) {
        case Snapi.ROOT:
            allow(method, "GET");
            String root = root(ex);
            Map<String, Object> apis = new LinkedHashMap<>();
            api(apis, root, "server_information", Snapi.INFO);
            api(apis, root, "server_resource_list", Snapi.RESOURCE_LIST);
            api(apis, root, "server_resource_read", Snapi.RESOURCE_READ);
            api(apis, root, "server_logfile", Snapi.LOGS);
            api(apis, root, "pipeline_validate", Snapi.COMPONENT_VALIDATE_RESOURCE);
            api(apis, root, "pipeline_suggest", Snapi.COMPONENT_SUGGEST_RESOURCE_VALUES);
            return List.of(apis);
        case Snapi.INFO:
            allow(method, "GET");
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("version", Snapi.VERSION);
            info.put("os", System.getProperty("os.name") + " " + System.getProperty("os.version"));
            info.put("java", System.getProperty("java.version"));
            info.put("resources", resources.size());
            return List.of(info);
        case Snapi.COMPONENT_LIST:
            allow(method, "GET");
            Map<String, Object> components = new LinkedHashMap<>();
            for (String name : CATALOGUE.keySet()) {
                components.put(name, Map.of("description", DESCRIPTIONS.get(name),
                        "properties", CATALOGUE.get(name)));
            }
            return List.of(components);
        case Snapi.COMPONENT_VALIDATE_RESOURCE:
            allow(method, "POST");
            return validate(resdef(ex));
        case Snapi.COMPONENT_SUGGEST_RESOURCE_VALUES:
            allow(method, "POST");
            Map<String, Object> suggested = resdef(ex);
            Map<String, Object> template = CATALOGUE.get(suggested.get("component"));
            if (template != null) {
                Map<String, Object> properties = new LinkedHashMap<>(template);
                if (suggested.get("properties") instanceof Map) {
                    properties.putAll((Map<String, Object>) suggested.get("properties"));
                }
                suggested.put("properties", properties);
            }
            return List.of(suggested);
        case Snapi.RESOURCE_LIST:
            allow(method, "GET", "POST");
            List<Object> prefixes = "POST".equals(method) ? (List<Object>) message(ex) : List.of("/");
            Map<String, Object> listed = new LinkedHashMap<>();
            for (Map.Entry<String, Resource> e : resources.entrySet()) {
                for (Object prefix : prefixes) {
                    if (e.getKey().startsWith((String) prefix)) {
                        listed.put(e.getKey(), Map.of("guid", e.getValue().guid, "gen_id", e.getValue().genId));
                    }
                }
            }
            return List.of(listed);
        case Snapi.RESOURCES:
            // A resdef written here is kept at a new path; the answer gives its full URI.
            allow(method, "PUT");
            String created = "/resources/" + UUID.randomUUID();
            resource(ex, method, created);
            return List.of(resources.get(created).answer(root(ex) + created));
        case Snapi.RESOURCE_READ:
            allow(method, "POST");
            Map<String, Object> success = new LinkedHashMap<>(), error = new LinkedHashMap<>();
            for (Object p : (List<Object>) message(ex)) {
                Resource r = resources.get(p);
                if (r != null) {
                    success.put((String) p, r.resdef);
                } else {
                    error.put((String) p, "not found");
                }
            }
            return List.of(Map.of("success", success, "error", error));
        case Snapi.LOGS:
            allow(method, "GET");
            return new ArrayList<>(logs);
        default:
            if (path.startsWith(Snapi.COMPONENT_RESOURCE_TEMPLATE + "/")) {
                allow(method, "POST");
                String name = path.substring(Snapi.COMPONENT_RESOURCE_TEMPLATE.length() + 1);
                if (!CATALOGUE.containsKey(name)) {
                    throw new Failure(404, "No component " + name);
                }
                return List.of(Map.of("component", name, "properties", CATALOGUE.get(name)));
            }
            if (path.startsWith(Snapi.RUNTIME_VIEW + "/")) {
                return view(ex, method, path);
            }
            if (path.startsWith(Snapi.SNAP_PREFIX)) {
                throw new Failure(404, "No endpoint at " + path);
            }
            return resource(ex, method, path);
        }
    }

    /** This server's root URI, as the request names it. */
    private static String root(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host");
    }

    private static void api(Map<String, Object> apis, String root, String name, String path) {
        apis.put(name, Map.of("uri", root + path));
    }

    private static Map<String, Object> resdef(HttpExchange ex) throws Failure {
        Object resdef = message(ex);
        if (!(resdef instanceof Map)) {
            throw new Failure(400, "The body must be a resdef");
        }
        return (Map<String, Object>) resdef;
    }

    private static List<Object> validate(Map<String, Object> resdef) {
        List<Object> problems = new ArrayList<>();
        Object component = resdef.get("component");
        Map<String, Object> template = CATALOGUE.get(component);
        if (component == null) {
            problems.add("The resdef names no component");
        } else if (template == null) {
            problems.add("Unknown component " + component);
        } else if (resdef.get("properties") instanceof Map) {
            for (Object property : ((Map<String, Object>) resdef.get("properties")).keySet()) {
                if (!template.containsKey(property)) {
                    problems.add("Property " + property + " is not in the template of " + component);
                }
            }
        }
        return problems;
    }

    private List<Object> resource(HttpExchange ex, String method, String path) throws Failure {
        Resource r = resources.get(path);
        switch (method) {
        case "GET":
            if (r == null) {
                return List.of(Map.of("error", Map.of(path, "not found")));
            }
            return List.of(Map.of("success", Map.of(r.guid, r.resdef)));
        case "PUT":
            Object body = message(ex);
            if (!(body instanceof Map) || !(((Map) body).get("resdef") instanceof Map)) {
                throw new Failure(400, "The body must hold a resdef");
            }
            Map<String, Object> put = (Map<String, Object>) body;
            if (r == null) {
                r = new Resource();
                resources.put(path, r);
            } else {
                if (!Boolean.TRUE.equals(put.get("force"))) {
                    check(r, put.get("guid"), put.get("gen_id"));
                }
                r.genId++;
            }
            r.resdef = put.get("resdef");
            return List.of(r.answer(path));
        case "DELETE":
            if (r == null) {
                throw new Failure(404, "No resource at " + path);
            }
            check(r, ex.getRequestHeaders().getFirst("X-Snapi-guid"), ex.getRequestHeaders().getFirst("X-Snapi-gen_id"));
            resources.remove(path);
            return List.of(r.answer(path));
        default:
            throw new Failure(405, "Method " + method + " not allowed");
        }
    }

    /**
     * POST appends a JSON body's records, or any other body's bytes; an empty body only makes the
     * view exist. GET answers the records as one JSON list, or the bytes with their content type.
     */
    private List<Object> view(HttpExchange ex, String method, String path) throws Failure, IOException {
        View view = views.get(path);
        if ("POST".equals(method)) {
            if (view == null) {
                view = new View();
                views.put(path, view);
            }
            view.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (view.isJson()) {
                List<Object> records = new JsonRp().createReader(ex.getRequestBody()).readList();
                if (records != null) {
                    view.records.addAll(records);
                }
            } else {
                view.bytes.write(ex.getRequestBody().readAllBytes());
            }
            return List.of();
        }
        allow(method, "GET");
        if (view == null) {
            throw new Failure(404, "No view at " + path);
        }
        if (view.isJson()) {
            return view.records;
        }
        byte[] data = view.bytes.toByteArray();
        ex.getResponseHeaders().set("Content-Type", view.contentType);
        ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
        ex.close();
        return null;
    }

    /** Refuses a write or delete that does not name the resource's current guid and gen_id. */
    private static void check(Resource r, Object guid, Object genId) throws Failure {
        if (!r.guid.equals(guid) || genId == null || !String.valueOf(r.genId).equals(genId.toString())) {
            throw new Failure(409, "Conflict: guid " + guid + " gen_id " + genId
                    + " is not the current guid " + r.guid + " gen_id " + r.genId);
        }
    }
}
