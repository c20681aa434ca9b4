package org.elbevex.snapi;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.elbevex.common.exceptions.SnapiException;
import org.elbevex.rp.JsonRp;
import org.elbevex.rp.Rp;

/**
 * A class for reading binary or json documents from an input resource via SNAPI.
 */

public class ReadStream {
    /**
     * Fixed at construction; it decides whether readRecord or readBinary may be called, and the
     * other one always throws.
     */
    private boolean isRecord; // Record mode vs. binary
    private Rp.RpReader myReader;
    private InputStream inStream;
    private HttpURLConnection con;
    
    protected ReadStream() {}
    
    // Constructor takes in a label, a boolean indicating record mode, the uri to read and an optional content type.
    public ReadStream(String label,boolean isRecord,String uri,String contentType) throws Exception {
        
        // First, determine record or binary
        this.isRecord = isRecord;
        
        // Next, determine the content type (if any) the caller wants.
        if (contentType == null) {
            if (isRecord) {
                // Record mode: default to JSON content
                    contentType = "application/json";
            }    else {
                // Binary mode: default to "accept any content"
                contentType = "*/*";
            }
        }  else {
            // Caller insists on content type. Verify it's reasonable.
            if (isRecord && !contentType.equals("application/json")) {
                // The record reader only parses JSON, so record mode rejects any other explicit
                // type. Binary mode passes the given type through unchanged as the Accept header.
                throw new SnapiException("SNAPI unsupported content type " + contentType);
            }
        }
        
        // We have a label, content type and a boolean for record or binary.
        // Time to issue the HTTP header and retrieve the document.
        
        // First step: open the stream
        con = (HttpURLConnection)(new URL(uri).openConnection());
            con.setRequestMethod("GET");
            con.setRequestProperty("Accept", contentType);
            
        // Get the response content
        inStream = con.getInputStream();
        
        // Set up the reader
        if (isRecord){
            // A reader is created only in record mode; in binary mode myReader stays null and
            // readRecord is blocked by the isRecord check.
            myReader = (new JsonRp()).createReader(inStream);
        }
        
        // Fail on any status other than 200
        if (con.getResponseCode()!=200) {
            // Only exactly 200 is accepted, so other 2xx or 3xx codes also fail here.
            close();
            throw new SnapiException("SNAPI call failed with error code "+con.getResponseCode()+con.getResponseMessage());
        } 
    }
    

    

    // If we're reading records: read in a record.
    public List readRecord(){
        // Valid only for a stream opened in record mode.
        if (isRecord) {
            return myReader.readRecord();
        }
        else {
            throw new SnapiException("SNAPI readRecord called with binary stream");
        }
    }
    
    // If we're reading binary: read in the next byte array.
    public byte[]  readBinary(int size,int numSlices){
        if (!isRecord) {
            // Slices are read in turn from the one response stream. The returned array holds the
            // bytes read: size of them, fewer at the end of the data, none after it.
            byte[] byteData = new byte[size];
            int count;
            try { count = inStream.readNBytes(byteData,0,size); }
            catch (IOException e) {throw new SnapiException(e); }
            return Arrays.copyOf(byteData,count);
        }
        else {
                throw new SnapiException("SNAPI readBinary called with record stream");
        }
    }
    
    // Releases the response stream and the connection.
    public void close() {
        try { inStream.close(); }
        catch (IOException e) {throw new SnapiException(e); }
        finally { con.disconnect(); }
    }
}
