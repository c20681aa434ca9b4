/*
 * Walks through the Snapi client calls against the server URI given first on the command line. It
 * reads server info, the component list and the pipeline template, then writes two resources,
 * reads and lists them, and validates a resdef that has no properties and asks for suggested
 * values for it. It then deletes the first resource and prints the server log. The optional second
 * argument becomes the auth pair passed to each call that takes one. The stream round trip runs
 * only when no credentials were given.
 */
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elbevex.snapi.ReadStream;
import org.elbevex.snapi.Snapi;
import org.elbevex.snapi.WriteStream;

/**
 * Uses each Snapi call once against a server, such as the stand-in in stubs/server, then writes
 * and reads records and bytes through WriteStream and ReadStream.
 * Run: java -cp "target/classes:target/lib/*" example/SnapiExample.java SERVER_URI [user:password]
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class SnapiExample {

    public static void main(String[] args) throws Exception {
        String server = args[0];
        // The split limit of 2 keeps a password that holds a colon whole, so "u:p:q" gives {"u",
        // "p:q"}; with no second argument auth stays null and each call goes without credentials.
        String[] auth = args.length > 1 ? args[1].split(":", 2) : null;
        Snapi snapi = Snapi.getSnapi(server);

        System.out.println("Server info: " + snapi.getServerInfo(server, auth));
        System.out.println("Components: " + snapi.listComponents(server, auth).keySet());
        // getPipelineTemplate sends no credentials, so a server that needs them is asked directly
        Map pipeline = auth == null ? snapi.getPipelineTemplate(server) : snapi.getComponentTemplate(
                server + Snapi.COMPONENT_RESOURCE_TEMPLATE + "/" + Snapi.PIPELINE, auth, null);
        System.out.println("Pipeline template: " + pipeline);

        // Both URIs share the /projects/example prefix, which the listing below filters on.
        String first = server + "/projects/example/reader", second = server + "/projects/example/writer";
        // A true force flag with null guid and gen_id writes whether or not something already sits
        // at first, so a rerun does not conflict; the answer keeps the guid and gen_id that the
        // delete below needs.
        Map written = snapi.writeResource(resdef("elbevex.components.CsvRead", "in.csv"), null, null, first, true, auth, null);
        System.out.println("Wrote: " + written);
        System.out.println("Wrote: " + snapi.writeResource(resdef("elbevex.components.CsvWrite", "out.csv"),
                null, null, second, true, auth, null));
        System.out.println("Read: " + snapi.readResource(first, auth));
        System.out.println("Read both: " + snapi.readResources(Arrays.asList(first, second), auth));
        System.out.println("Listed: " + snapi.listResources(server, Arrays.asList("/projects/example"), auth));

        // A fresh resdef is built because the one sent above must not lose its properties; after
        // the removal only the component name is left to validate and to fill in.
        Map resdef = resdef("elbevex.components.CsvRead", "in.csv");
        resdef.remove("properties");
        System.out.println("Problems: " + snapi.validatePipeline(resdef, server, auth));
        System.out.println("Suggested: " + snapi.suggestPipelineValues(resdef, server, null, auth, null));

        // gen_id is read as a Number and narrowed with intValue, so any numeric type the JSON
        // reader produced is accepted.
        snapi.deleteResource((String) written.get("guid"), ((Number) written.get("gen_id")).intValue(), first, auth);
        System.out.println("Deleted " + first);

        if (auth == null) {
            streams(server);
        } else {
            System.out.println("The streams send no credentials: run without them to try the streams.");
        }

        List logs = snapi.getServerLogs(server, auth);
        System.out.println("Server log:");
        for (Object line : logs) {
            System.out.println("  " + line);
        }
    }

    // Writes three records and two pieces of bytes on the server's views, then reads them back.
    private static void streams(String server) throws Exception {
        // Record mode: three rows of name, decimal price and current time go onto one view, and
        // close ends the write before a ReadStream opens the same view.
        String records = server + Snapi.RUNTIME_VIEW + "/example-records";
        WriteStream out = new WriteStream("out", true, records, null);
        out.writeRecord(Arrays.asList("apples", new BigDecimal("1.50"), new Timestamp(System.currentTimeMillis())));
        out.writeRecord(Arrays.asList("pears", new BigDecimal("2.25"), new Timestamp(System.currentTimeMillis())));
        out.writeRecord(Arrays.asList("plums", new BigDecimal("0.80"), new Timestamp(System.currentTimeMillis())));
        out.close();
        ReadStream in = new ReadStream("in", true, records, null);
        // readRecord answers null once the view holds no more records, which ends the loop.
        for (List record = in.readRecord(); record != null; record = in.readRecord()) {
            System.out.println("Record read: " + record);
        }

        String bytes = server + Snapi.RUNTIME_VIEW + "/example-bytes";
        // Binary mode is given a content type, and the two writes are read back as one run of
        // bytes.
        WriteStream binaryOut = new WriteStream("out", false, bytes, "text/plain");
        binaryOut.writeBinary("Hello, ".getBytes());
        binaryOut.writeBinary("views!".getBytes());
        binaryOut.close();
        ReadStream binaryIn = new ReadStream("in", false, bytes, null);
        // The first slice takes 7 bytes, "Hello, ", and the next takes the 6 that are left,
        // "views!".
        System.out.println("First slice: " + new String(binaryIn.readBinary(7, 2)));
        System.out.println("Second slice: " + new String(binaryIn.readBinary(6, 2)));
    }

    // Builds new mutable maps on each call, {component, properties: {filename}}, so removing a key
    // from one result leaves the others whole.
    private static Map resdef(String component, String filename) {
        Map properties = new HashMap();
        properties.put("filename", filename);
        Map resdef = new HashMap();
        resdef.put("component", component);
        resdef.put("properties", properties);
        return resdef;
    }
}
