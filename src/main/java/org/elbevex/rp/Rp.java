/*
 * Declares the format contract: each concrete Rp builds a reader over an input stream and a writer
 * over an output stream. Writers keep the stream they are given, while readers wrap theirs in an
 * InputStreamProxy so that setInputStream can change the source later.
 */
package org.elbevex.rp;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public abstract class Rp {

    public abstract RpReader createReader(InputStream in);
    public abstract RpWriter createWriter(OutputStream out);
    
    
            
    public static abstract class RpWriter {
        
        private OutputStream outputStream = null;
        
        public RpWriter(OutputStream out) {
            outputStream = out;
        }
        
        public final OutputStream getOutputStream() {
            return outputStream;
        }

        public abstract void end();
        public abstract void writeRecord(List<Object> record);
        public abstract void writeObject(Object value);
        public abstract void close();

};
    
    
    public static abstract class RpReader {
     
        private InputStreamProxy inputStream;

        public RpReader(InputStream in) {
            inputStream = new InputStreamProxy(in);
           
        }
        
        public final InputStream getInputStream() {
            return inputStream;
        }
        
        /**
         * Changes the proxy's source rather than replacing the proxy, so the object that
         * getInputStream returns stays the same.
         */
        public void setInputStream(InputStream is) {
            inputStream.setSource(is);
        }
        
        
        public abstract boolean eof(); 
        
        public abstract List<Object> readRecord();
        public abstract List<Object> readList();
        
    }
    
}
