/*
 * Writes records or objects as the elements of one JSON array: initialize opens the array, each
 * write puts a comma before every element except the first, and end closes the array and then the
 * stream. Each element is rendered by JsonRp.toJson, so decimals and timestamps become tagged
 * objects.
 */
package org.elbevex.rp;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.elbevex.common.exceptions.SnapException;

public class JsonRpWriter extends Rp.RpWriter {
    
    /**
     * Cleared by the first write of either kind, so writeObject and writeRecord share one comma
     * rule.
     */
    private boolean first = true;

    public JsonRpWriter(OutputStream out) {
        super(new BufferedOutputStream(out));
    }
    
    void initialize() {
        try {
            getOutputStream().write("[".getBytes());
        } catch (IOException e) {
            throw new SnapException(e);
        }
    }

    public void writeObject(Object value) {
        try {
            if (!first) {
                getOutputStream().write(",".getBytes());
            } else {
                first = false;
            }
            getOutputStream().write(JsonRp.toJson(value).getBytes());
        } catch (IOException e) {
            throw new SnapException(e);
        }
    }

    public void writeRecord(List<Object> record) {
        try {
            if (!first) {
                getOutputStream().write(",".getBytes());
            } else {
                first = false;
            }

            getOutputStream().write(JsonRp.toJson(record).getBytes());
        } catch (IOException e) {
            throw new SnapException(e);
        }
    }

    public void end() {
        try {
            getOutputStream().write("]".getBytes());
        } catch (IOException e) {
                throw new SnapException(e);
        } finally {
            // Runs in finally so the stream is closed even when writing the closing bracket fails.
            close();    
        }
    }

    public void close() {
        try {
            getOutputStream().close();
        } catch (IOException e) {
            throw new SnapException(e);
        }
    }
}
