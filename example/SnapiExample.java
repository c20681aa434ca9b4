import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elbevex.snapi.Snapi;

/**
 * Uses each Snapi call once against a server, such as the stand-in in stubs/server.
 * Run: java -cp "target/classes:target/lib/*" example/SnapiExample.java SERVER_URI [user:password]
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class SnapiExample {

    public static void main(String[] args) throws Exception {
        String server = args[0];
        String[] auth = args.length > 1 ? args[1].split(":", 2) : null;
        Snapi snapi = Snapi.getSnapi(server);

        System.out.println("Server info: " + snapi.getServerInfo(server, auth));
        System.out.println("Components: " + snapi.listComponents(server, auth).keySet());
        // getPipelineTemplate sends no credentials, so a server that needs them is asked directly
        Map pipeline = auth == null ? snapi.getPipelineTemplate(server) : snapi.getComponentTemplate(
                server + Snapi.COMPONENT_RESOURCE_TEMPLATE + "/" + Snapi.PIPELINE, auth, null);
        System.out.println("Pipeline template: " + pipeline);

        String first = server + "/projects/example/reader", second = server + "/projects/example/writer";
        Map written = snapi.writeResource(resdef("elbevex.components.CsvRead", "in.csv"), null, null, first, true, auth, null);
        System.out.println("Wrote: " + written);
        System.out.println("Wrote: " + snapi.writeResource(resdef("elbevex.components.CsvWrite", "out.csv"),
                null, null, second, true, auth, null));
        System.out.println("Read: " + snapi.readResource(first, auth));
        System.out.println("Read both: " + snapi.readResources(Arrays.asList(first, second), auth));
        System.out.println("Listed: " + snapi.listResources(server, Arrays.asList("/projects/example"), auth));

        Map resdef = resdef("elbevex.components.CsvRead", "in.csv");
        resdef.remove("properties");
        System.out.println("Problems: " + snapi.validatePipeline(resdef, server, auth));
        System.out.println("Suggested: " + snapi.suggestPipelineValues(resdef, server, null, auth, null));

        snapi.deleteResource((String) written.get("guid"), ((Number) written.get("gen_id")).intValue(), first, auth);
        System.out.println("Deleted " + first);

        List logs = snapi.getServerLogs(server, auth);
        System.out.println("Server log:");
        for (Object line : logs) {
            System.out.println("  " + line);
        }
    }

    private static Map resdef(String component, String filename) {
        Map properties = new HashMap();
        properties.put("filename", filename);
        Map resdef = new HashMap();
        resdef.put("component", component);
        resdef.put("properties", properties);
        return resdef;
    }
}
