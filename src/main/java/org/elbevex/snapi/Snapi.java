package org.elbevex.snapi;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.elbevex.common.exceptions.SnapNativeException;
import org.elbevex.common.exceptions.SnapiException;
import org.elbevex.common.exceptions.SnapiHttpException;
import org.elbevex.rp.JsonRp;
import org.elbevex.rp.Rp;
import net.iharder.Base64;
import org.elbevex.util.IOUtils;

/**
 * This class is the client side implementation of the ElbeVex API. It contains API, utility methods
 * to manage server and resources via SNAPI.
 */

public class Snapi {
    
    public static final String PIPELINE = "elbevex.components.Pipeline";
    
    // Endpoint URLs  --------
    public static final String ROOT="/";
    public static final String SNAP_PREFIX = "/__snap__";
    public static final String STATIC=SNAP_PREFIX + "/__static__";
    public static final String CONFIG=SNAP_PREFIX + "/meta/config";
    public static final String INFO=SNAP_PREFIX + "/meta/info";
    public static final String LOGS=SNAP_PREFIX + "/meta/logs";
    public static final String COMPONENT_RESOURCE_TEMPLATE=SNAP_PREFIX + "/component/template";
    public static final String COMPONENT_SUGGEST_RESOURCE_VALUES=SNAP_PREFIX + "/component/suggestions";
    public static final String COMPONENT_VALIDATE_RESOURCE=SNAP_PREFIX + "/component/validate";
    public static final String COMPONENT=SNAP_PREFIX + "/component";
    public static final String COMPONENT_LIST=SNAP_PREFIX + "/component/list";
    public static final String RUNTIME=SNAP_PREFIX + "/runtime";
    public static final String RUNTIME_STATUS=SNAP_PREFIX + "/runtime/status";
    public static final String RUNTIME_VIEW=SNAP_PREFIX + "/runtime/view";
    public static final String RESOURCES=SNAP_PREFIX + "/resources";
    public static final String RESOURCE_LIST= SNAP_PREFIX + "/resources/list";
    public static final String RESOURCE_READ= SNAP_PREFIX + "/resources/read";
    public static final String AUTOGEN=SNAP_PREFIX + "/autogen";
    
    // Content types -------
    public static final String JSON_CONTENT_TYPE = "application/json";
    /**
     * SNAPI bodies are JSON, the same type as JSON_CONTENT_TYPE.
     */
    public static final String SNAPI_CONTENT_TYPE = "application/json";
    
    //Snapi headers ------
    public static final String SNAPI_HEADER_PREFIX = "X-Snapi-";
    
    //Snapi http headers
    public static final String[][] GET_HEADERS = {
        {"Accept",SNAPI_CONTENT_TYPE}
    };
    
    /**
     * PUT and POST also declare Content-type because they may carry a JSON body; other methods
     * send only Accept.
     */
    public static final String[][] POST_HEADERS = {
        {"Accept",SNAPI_CONTENT_TYPE},
        {"Content-type",SNAPI_CONTENT_TYPE}
    };
    
    // Snapi version implemented here
    public static final String VERSION = "1.0";
    
    /**
     * Cache of API-name-to-URI maps, keyed by the server URI used to fetch them. It is static and
     * shared by every instance, filled on first lookup and never cleared.
     */
    private static Map<String,Map<String,String>> SERVER_URI_MAP = new HashMap();
    
    // Singleton pattern
    private static Snapi ref;
    
    public final String serverUri;
    
    /**
     * Each construction overwrites the singleton reference, so the most recently constructed
     * instance is what getSnapi returns.
     */
    protected Snapi(String serverUri) {
        this.serverUri = serverUri;
        ref = this;
    }
    
    public static synchronized Snapi getSnapi() {
        return getSnapi(null);
    }
    
    /**
     * serverUri takes effect only on the first call. Later calls ignore the argument and return
     * the existing instance. Calling getSnapi() first leaves serverUri null.
     */
    public static synchronized Snapi getSnapi(String serverUri) {
        if (ref == null) {
            new Snapi(serverUri);
        }
        return ref;
    }
    
    // Can't clone an instance
    public Object clone() throws CloneNotSupportedException {
        // Refusing to clone keeps the singleton to a single instance.
        throw new CloneNotSupportedException();
    }
    
    /**
     * Utility function to send SNAPI requests.
     * @param method        HTTP Method(PUT,POST,GET,DELETE)
     * @param uri           Snapi uri to connect to
     * @param message       Body of message POSTed or PUT to the server, may be null
     * @param headers       Optional HTTP header properties
     * @param auth          An array at least two elements long containing username and password. Optional, used if one is using HTTP
     * basic auth
     * @return              Deserialized JSON object from response body*/

    public static List sendRequest(String method,String uri,Object message,
    Map headers,String[] auth) {
        
        // Checked exceptions from 3rd party packages should be converted to uncheck SNAP Natively exceptions
        
        HttpURLConnection con = null;
        InputStream idata = null, edata = null;
        OutputStreamWriter wr = null;
        URL url;
        try{
            url = new URL(uri);
            try {
                con = (HttpURLConnection)url.openConnection();
            } catch(Exception e) {
                // Collect whatever the server reported before failing
                String errMsg = "";
                if(con != null) {
                    errMsg += con.getResponseCode() + " ";
                    errMsg += con.getResponseMessage() + " ";
                    edata = con.getErrorStream();
                    if(edata != null) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(edata));
                        String line;
                        while((line = br.readLine()) != null)
                            errMsg += line;
                    }
                }
                throw new SnapNativeException(errMsg, e);
            }
            
            if(method.equals("PUT")||method.equals("POST"))
                for(int i = 0; i < POST_HEADERS.length; i++) {
                con.setRequestProperty(POST_HEADERS[i][0], POST_HEADERS[i][1]);
            }
            else
                for(int i = 0; i < GET_HEADERS.length; i++)
                {
                con.setRequestProperty(GET_HEADERS[i][0], GET_HEADERS[i][1]);
            }
            
            //If there are a addtional headers
            if(headers != null) {
                // Caller headers are applied after the defaults, so a caller header with the same
                // name replaces the default. Keys and values must be Strings.
                Iterator i = headers.entrySet().iterator();
                while(i.hasNext()) {
                    Map.Entry e = (Map.Entry)i.next();
                    con.setRequestProperty((String) e.getKey(), (String) e.getValue());
                }
            }
            
            // If using HTTP basic authentication
            if(auth != null) {
                // auth must have at least two entries, user then password. The pair is joined with
                // ":" and Base64-encoded for HTTP basic auth; for example, "a:b" becomes "YTpi".
                // getBytes uses the platform default charset.
                String ppair = auth[0] + ":" + auth[1];
                ppair = Base64.encodeBytes(ppair.getBytes());
                con.setRequestProperty("Authorization","Basic " + ppair);
            }
            
            // The method must be set before getOutputStream or getResponseCode opens the
            // connection.
            con.setRequestMethod(method);
            
            //If a message is being sent as well
            if(method.equals("PUT")||method.equals("POST"))
            {
                // setDoOutput must come before getOutputStream. A PUT or POST with a null message
                // is sent with an empty body.
                con.setDoOutput(true);
                if(message != null) {
                    // Serialise the Json object
                    Rp.RpWriter rp = (new JsonRp()).createWriter(con.getOutputStream());
                    rp.writeObject(message);
                    rp.end();
                }
            }
            
            // Reading the response code completes the request, including any body written above.
            int errcode = con.getResponseCode();
            
            // Attempt to get the error response or response content, but not both.
            if (errcode >= 400)
                idata = con.getErrorStream();
            else
                idata = con.getInputStream();
            
            if (errcode >= 400) {
                String errMsg = errcode + " ";
                errMsg += con.getResponseMessage() + " ";
                String status = con.getHeaderField("X-Snapi-status");
                String response = IOUtils.readStream(idata);
                
                Object errBody;
                try {
                    //the response should be Json if the API conforms to the spec, but this may also serve as a heuristic.
                    InputStream bis = new ByteArrayInputStream(response.getBytes());
                    Rp.RpReader rp = (new JsonRp()).createReader(bis);
                    errBody = rp.readList();
                    } catch (Exception e) {
                    errBody = response;
                }
                
                // The payload and status sent from the server
                throw new SnapiHttpException(errcode,con.getResponseMessage(),errBody,status);
                
            } else {
                Rp.RpReader rp = (new JsonRp()).createReader(idata);
                // A successful body is read as a list of JSON values. Callers that call get(0)
                // expect at least one value.
                return rp.readList();
            }
        
        }catch(IOException e){
            // Checked I/O errors surface as the unchecked SnapNativeException.
            throw new SnapNativeException(e, "Unexpected I/O Error");
        } finally {
            // Each close is guarded separately so one failure does not skip the others; disconnect
            // runs last.
            try {
                if(idata != null)
                    idata.close();
            } catch(IOException e) {
                // Nothing we can do
            }
            
            try {
                if(edata != null)
                    edata.close();
            } catch(IOException e) {
                // Nothing we can do
            }
            
            try {
                if(wr != null)
                    wr.close();
            } catch(IOException e) {
                // Nothing we can do
            }
            
            if(con != null) {
                con.disconnect();
            }
        }
    }
    
    // Send request with no additional headers and basic authentication
    public static List sendRequest( String method, String uri, Object message) {
        return sendRequest(method,uri,message,null,null);
    }
    
    /**
     * Get Server information such as version compatibility, operating system information etc
     * @param serverUri
     * @param auth
     * @return Server Information Map
     */
    public Map getServerInfo(String serverUri,String[] auth) {
        String uri = getServerUri(serverUri,"server_information",auth);
        // The first JSON value in the response is the server information map.
        return (Map) sendRequest("GET",uri,null,null,auth).get(0);
    }
    
    /**
     * Get list of components supported by the server
     * @param serverUri
     * @param auth
     * @param headers
     * @return
     */
    public Map listComponents(String serverUri,String[] auth,Map<String,String> headers) {
        String uri = getServerUri(serverUri,"server_component_list",auth);
        return (Map) sendRequest("GET",uri,null,headers,auth).get(0);
    }
    
    public Map listComponents(String serverUri, String[] auth) {
        return listComponents(serverUri,auth,null);
    }
    
    public Map getComponentTemplate(String serverUri, String[] auth, Map<String,String> headers) {
        // POSTs an empty JSON object straight to serverUri, without any lookup in the API URI map.
        return (Map) sendRequest("POST",serverUri,new HashMap(),headers,auth).get(0);
    }
    
    public Map getPipelineTemplate(String serverUri) {
        return getComponentTemplate(serverUri + COMPONENT_RESOURCE_TEMPLATE + "/" + PIPELINE, null, null);
    }
    
    /**
     * List resources available on the server. This is a collection of data objects that are used by the server.
     * @param serverUri
     * @param filters
     * @param auth
     * @return
     */
    public List listResources(String serverUri, List filters, String[] auth) {
        // Without filters this is a plain GET. With filters, the method switches to POST and the
        // filter list becomes the body.
        String uri = getServerUri(serverUri,"server_resource_list",auth);
        String method = "GET";
        Object message = null;
        if (filters!=null) {
            method = "POST";
            message = filters;
        }
        return sendRequest(method,uri,message,null,auth);
    }
    
    public List getServerLogs(String serverUri, String[] auth) {
        String uri = getServerUri(serverUri,"server_logfile",auth);
        return sendRequest("GET",uri,null,null,auth);
    }
    
    /**
     * Read a resource
     * @param uri
     * @param auth
     * @param headers
     * @return
     */
    public Map readResource(String uri,String[] auth,Map headers) {
        List l = sendRequest("GET",uri,null,headers,auth);
        Map resmap = null;
        // The response must be exactly one map. Its "success" map is keyed by guid, and the first
        // key is replaced by the request URI. An empty success map makes toArray()[0] throw.
        if (l.size() == 1 && l.get(0) instanceof Map) {
            Map m = (Map) l.get(0);
            if (m.containsKey("success")) {
                resmap = ((Map) m.get("success"));
                String guid = (String) resmap.keySet().toArray()[0];
                resmap.put(uri,resmap.get(guid));
                resmap.remove(guid);
                return resmap;
            } else {
                // Any response without "success" is reported as 404, with the error map's text
                // appended directly after it.
                String errMsg = "404 NOT FOUND";
                errMsg += ((Map) m.get("error")).toString();
                throw new SnapiException(errMsg);
            }
        } else {
            throw new SnapiException("Malformed response");
        }
    }
    
    public Map readResource(String uri, String[] auth) {
        return readResource(uri,auth,null);
    }
    
    // Bulk read, from one server or several
    public Map readResources(List<String> uris, String[] auth) {
        String host;
        URL url = null;
        Map partitionedUris = new HashMap();
        Map results = new HashMap();
        Map successes = new HashMap();
        Map errors = new HashMap();
        
        results.put("success",successes);
        results.put("error",errors);
        
        // uris may point to different servers. Need to partition them accordingly.
        Iterator i = uris.iterator();
        while(i.hasNext()) {
            try{
                url = new URL((String) i.next());
                } catch(MalformedURLException e) {
                throw new SnapiException(e);
            }
            
            host = url.getProtocol() + "://" + url.getAuthority();
            String path = url.getPath();
            
            if(!(partitionedUris.containsKey(host))) {
                partitionedUris.put(host, new ArrayList<String>());
            }
            ((List<String>) partitionedUris.get(host)).add(path);
        }
        
        Map resMap,resSuccMap,resErrMap;
        List response;
        Iterator iter = partitionedUris.keySet().iterator();
        
        while(iter.hasNext()) {
            host = (String) iter.next();
            try{
                // One POST per server, with that server's list of paths as the body. The read
                // endpoint is looked up using the server root (protocol://authority) as the cache key.
                response = sendRequest("POST",getServerUri(host,"server_resource_read",auth),partitionedUris.get(host),null,auth);
                
                if(response.size()==1&&response.get(0) instanceof Map)
                    resMap = (Map) response.get(0);
                else
                    throw new SnapiException("Malformed response");
                
                // Create Maps with prepended URI addendums
                resSuccMap = new HashMap();
                resErrMap  = new HashMap();
                
                Map succ = (Map) resMap.get("success");
                Map err = (Map) resMap.get("error");
                
                Iterator i2 = succ.keySet().iterator();
                while(i2.hasNext()) {
                    String key = (String) i2.next();
                    // Result keys are server root plus path; for example, "http://h1:8088" and "/a"
                    // give "http://h1:8088/a".
                    resSuccMap.put(host+key,succ.get(key));
                }
                
                i2 = err.keySet().iterator();
                while(i2.hasNext()) {
                    String key = (String) i2.next();
                    resErrMap.put(host+key,err.get(key));
                }
                // Merge this server's results into the complete Map
                successes.putAll(resSuccMap);
                errors.putAll(resErrMap);
                
            } catch(Exception e) {
                // If only one server endpoint throw error
                // Else add each of this server's URLs to the error Map with the respective error
                if(partitionedUris.keySet().size()==1) {
                    throw new SnapiException(e);
                } else {
                    Iterator i3 = ((List<String>) partitionedUris.get(host)).iterator();
                    while(i3.hasNext()) {
                        errors.put(host+((String) i3.next()),e);
                    }
                }
            }
        }
        
        return results;
    }
    
    public Map writeResource(Map resdef,String guid, Number gen_id, String uri,boolean force, String[] auth,Map<String,String> headers) {
        // A TreeMap sorts the keys, so the body always lists force, gen_id, guid and resdef in
        // that order.
        TreeMap m = new TreeMap();
        m.put("resdef",resdef);
        m.put("guid", guid);
        m.put("gen_id",gen_id);
        m.put("force",force);
        
        Map response = (Map) sendRequest("PUT",uri,m,headers,auth).get(0);
        
        // Update the response for which server the resource was put
        if(((String) response.get("uri")).startsWith("/"))
            response.put("uri", uri);
        
        return response;
    }
    
    // Writes a new resource into this instance's server's resources
    public Map writeResource(Map resdef) {
        return writeResource(resdef,null,null,serverUri + RESOURCES,false,null,null);
    }
    
    public Map<String,String> getServerUriMap(String uri,String[] auth) {
        // Call the API list
        Map m = (Map) sendRequest("GET",uri,null,null,auth).get(0);
        Map m2 = new HashMap();
        Iterator i = m.keySet().iterator();
        while(i.hasNext()) {
            String key = (String) i.next();
            // Each entry of the API list must be a map holding a "uri". The result maps each API
            // name to that URI.
            m2.put(key, ((Map) m.get(key)).get("uri"));
        }
        return m2;
    }
    
    private String getServerUri(String resourceUri,String name, String[] auth) {
        // The component list URI is built directly from the base URI without any fetch. Every
        // other name comes from the cached API map, and an unknown name yields null.
        if(name.equals("server_component_list"))
            return resourceUri + COMPONENT_LIST;
        
        Map m;
        if(SERVER_URI_MAP.containsKey(resourceUri))
            m = SERVER_URI_MAP.get(resourceUri);
        else {
            m = getServerUriMap(resourceUri,auth);
            SERVER_URI_MAP.put(resourceUri,m);
        }
        return (String) m.get(name);
    }
    
    public Map<String,Object> getSnapiInfo() {
        // Maintain a list of API's supported here
        
        Map<String,Object> m = new HashMap();
        // Advertises the SNAPI version and the API groups this client implements.
        m.put("version",VERSION);
        List l = new ArrayList();
        l.add("info");
        l.add("pipeline_control");
        m.put("implements",l);
        return m;
    }
    
    public List writeResource(Map resdef,String guid, int gen_id, String uri, String[] auth) {
        Map bodyMessage = new HashMap();
        bodyMessage.put("resdef",resdef);
        bodyMessage.put("guid",guid);
        // Unlike the TreeMap overload, this body has no force flag and no fixed key order.
        bodyMessage.put("gen_id",gen_id);
        
        return sendRequest("PUT",uri,bodyMessage,null,auth);
    }
    
    // Guid and generation id are sent as SNAPI headers
    public List deleteResource(String guid,int gen_id,String uri,String[] auth) {
        Map m = new HashMap();
        // A DELETE carries no body, so guid and gen_id travel as X-Snapi- headers, with gen_id as
        // a decimal string.
        m.put("X-Snapi-guid",guid);
        m.put("X-Snapi-gen_id",String.valueOf(gen_id));
        return sendRequest("DELETE",uri,null,m,auth);
    }
    
// ---------------SnapiComponents APIs---------------------------
    public List validate(Map postData,String uri,String[] auth,Map<String,String> headers) {
        return sendRequest("POST",uri,postData,headers,auth);
    }
    
    public List validate(Map postData, String uri, String[] auth) {
        return validate(postData,uri,auth,null);
    }
    
    // Validates the pipeline JSON. Server side correctness validation of the pipeline
    public List validatePipeline(Map postData,String uri,String[] auth) {
        // The validation endpoint is resolved through the server's API map under
        // "pipeline_validate".
        return validate(postData,getServerUri(uri, "pipeline_validate", auth),auth);
    }
    
    public Map suggestResourceValues(Map params, String resourceUri, Map values,String[] auth,Map<String,String> headers) {
        return (Map) sendRequest("POST",resourceUri,params,headers,auth).get(0);
    }
    
    public Map suggestPipelineValues(Map params, String uri, Map values, String[] auth, Map<String,String> headers) {
        return suggestResourceValues(params, getServerUri(uri, "pipeline_suggest",auth), values, auth, headers);
    }
}
