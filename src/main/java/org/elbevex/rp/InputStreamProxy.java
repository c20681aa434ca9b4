package org.elbevex.rp;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream that reads from its current source. setSource replaces the source, so a parser
 * built once over the proxy goes on reading from the new stream.
 */
public class InputStreamProxy extends InputStream {

    private InputStream source;

    public InputStreamProxy(InputStream source) {
        this.source = source;
    }

    public void setSource(InputStream source) {
        this.source = source;
    }

    public int read() throws IOException {
        return source.read();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return source.read(b, off, len);
    }

    public int available() throws IOException {
        return source.available();
    }

    public void close() throws IOException {
        source.close();
    }
}
