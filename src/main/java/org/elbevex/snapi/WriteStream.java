package org.elbevex.snapi;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.elbevex.common.exceptions.SnapiException;
import org.elbevex.rp.JsonRp;
import org.elbevex.rp.Rp;

/**
 * A class for writing binary or json documents to an input resource via SNAPI.
 */

public class WriteStream {
    
    private String uri;
    private String contentType;
    private HttpURLConnection con;
    private boolean isRecord;
    private Rp.RpWriter myWriter;
    /**
     * Defaults to HTTP 1.0 mode. It becomes false only if the probe response has a status line
     * that does not start with "HTTP/1.0".
     */
    boolean http10 = true;
    boolean firstRecord = true;
    
    public WriteStream(String label,boolean isRecord,String uri,String contentType) throws Exception {
        this.uri = uri;
        this.isRecord = isRecord;
        
        // Ensure record mode has the right content type
        if (isRecord) {
            // Record mode always writes JSON and rejects any other explicit type. Binary mode
            // requires the caller to name a type.
            if (contentType != null && !contentType.equals("application/json"))
                throw new SnapiException("SNAPI Unsupported content type " + contentType);
            else
                contentType = "application/json";
        }
        else {
            // Ensure a binary content type has been passed.
            if (contentType == null)
                throw new SnapiException("SNAPI no content type for binary ");
        }
        
        this.contentType = contentType;
        
        // Open an output stream and continued segment, to attempt to set up HTTP 1.1 mode.
        con = (HttpURLConnection)(new URL(this.uri).openConnection());
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", contentType);
        con.setRequestProperty("X-Snapi-snapstream-continued", "1");
        // This probe request is sent with an empty body and the continued header, to find out
        // which HTTP version the server speaks.
        con.getOutputStream().flush();
        
        // Check the response, then use its status line to detect an HTTP 1.0 server.
        checkError();
        // Header field 0 is the status line; for example, "HTTP/1.1 200 OK" sets http10 to false.
        // If the status line is missing or does not start with "HTTP/", http10 stays true.
        String status = con.getHeaderField(0);
        if (status != null && status.startsWith("HTTP/"))
        {
            http10 = (status.startsWith("HTTP/1.0"));
        }
        con.disconnect();
    }
    
    // Private method to check for errors
    private void checkError() throws IOException{
        if (con.getResponseCode()!=200) {
            String error = "SNAPI call failed with HTTP error "+con.getResponseCode()+" "+con.getResponseMessage();
            con.disconnect();
            throw new SnapiException(error);
        }
    }
    
    public void writeRecord(List record) throws Exception {
        if (!isRecord)
            throw new SnapiException("SNAPI writeRecord cannot be used in binary mode");
        
        // For the first record, or if doing HTTP 1.0 connections, open the HTTP connection..
        if (firstRecord || http10) {
            // In 1.0 mode every record gets its own connection, marked as continued. In 1.1 mode a
            // single chunked connection carries all records. Chunked mode must be set before the
            // connection opens, and -1 selects the default chunk length.
            con = (HttpURLConnection) (new URL(uri).openConnection());
            if (!http10)
                con.setChunkedStreamingMode(-1);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type","application/json");
            if (http10)
                con.setRequestProperty("X-Snapi-snapstream-continued", "1");
            
            if (isRecord) {
                myWriter = (new JsonRp()).createWriter(con.getOutputStream());
            }
        }
        
        // Write the data
        myWriter.writeRecord(record);
        
        // If HTTP 1.0 mode, close the connection.
        if (http10) {
            // In 1.0 mode each record's request is finished here: end the JSON, flush, then read
            // the status.
            myWriter.end();
            con.getOutputStream().flush();
            checkError();
            con.disconnect();
        }
        // After the first record, 1.1 mode reuses the same connection and writer.
        firstRecord = false;
        
    }
    
    public void writeBinary(byte[] data) throws Exception {
        if (isRecord)
            throw new SnapiException("SNAPI writeBinary cannot be used in record mode");
        // Each call sends its bytes in a POST of its own, marked as continued.
        con = (HttpURLConnection) (new URL(uri).openConnection());
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", contentType);
        con.setRequestProperty("X-Snapi-snapstream-continued", "1");
        con.getOutputStream().write(data);
        con.getOutputStream().flush();
        checkError();
        con.disconnect();
    }
    
    
    public void close() throws Exception{
        // Only 1.1 record mode, once a record is written, leaves an open stream to finish here:
        // end the JSON and the request body, then read the status. 1.0 mode already finished
        // each record's request.
        if (isRecord && !http10 && !firstRecord) {
            myWriter.end();
            checkError();
            con.disconnect();
        }
    }
}
