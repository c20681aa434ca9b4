/*
 * Writes each record as one CSV line to a buffered wrapper of the given stream, separating fields
 * with commas and ending each line with CRLF. Only record writing is supported, because
 * writeObject always throws. Both end and close close the buffered stream, which also flushes what
 * it holds.
 */
package org.elbevex.rp;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.elbevex.common.exceptions.SnapException;

public class CsvRpWriter extends Rp.RpWriter {
    
    public CsvRpWriter(OutputStream out) {
        super(new BufferedOutputStream(out));
    }
    
    void initialize() {

    }

    public void writeObject(Object value) {
        throw new SnapException("Only record writing is supported with this RP");
    }

    public void writeRecord(List<Object> record) {

        StringBuilder sb = new StringBuilder();
        // A null field still gets its comma from the step below and then adds no text, so the
        // record [a, null, b] becomes a,,b.
        boolean firstField = true;
        for (Object value : record) {
            
            if (firstField) {
                firstField = false;
            } else {
                sb.append(",");
            }
            
            if (value == null) {
                continue;
            }
            
            String sValue = value.toString();
            boolean needQuotes = false;
            // Inner quotes are doubled before the value is wrapped, so the value say "hi" is
            // written as "say ""hi""".
            if (sValue.contains("\"")) {
                sValue = sValue.replace("\"", "\"\"");
                needQuotes = true;
            }
            
            if (sValue.contains(",") || sValue.contains("\r") || sValue.contains("\n")) {
                needQuotes = true;
            }
            
            if (needQuotes) {
                sValue = "\"" + sValue + "\"";
            }
            sb.append(sValue);
        }
        
        sb.append("\r\n");

        try {
            getOutputStream().write(sb.toString().getBytes());
        } catch (IOException e) {
            throw new SnapException(e);
        }
       
    }

    public void end() {
        close();
    }

    public void close() {
        try {
            getOutputStream().close();
        } catch (IOException e) {
            throw new SnapException(e);
        }
        
    }

}
