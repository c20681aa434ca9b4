/*
 * Supplies the CSV format for Rp: createWriter returns a CsvRpWriter that is already initialized,
 * while asking for a reader throws UnsupportedOperationException.
 */
package org.elbevex.rp;

import java.io.InputStream;
import java.io.OutputStream;

public class CsvRp extends Rp {
        
    public CsvRp () {
        
    }
    
    public RpReader createReader(InputStream in) {
        throw new UnsupportedOperationException("Currently unavailable");
    }

    public RpWriter createWriter(OutputStream out) {
        CsvRpWriter writer = new CsvRpWriter(out);
        writer.initialize();
        
        return writer;
    }
    
}
