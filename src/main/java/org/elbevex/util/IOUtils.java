/*
 * Resolves a home directory once, at class load, from the SNAP_HOME environment variable, and
 * substitutes it for $SNAP_HOME tokens in paths; it also reads a whole stream into one string.
 */
package org.elbevex.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.elbevex.common.exceptions.SnapException;

/**
 * Utilities for dealing with IO
 */
public class IOUtils {
    public static String SNAP_HOME;

    static {
        if (System.getenv("SNAP_HOME") != null) {
            // Both double and single quotes are removed anywhere in the value, so "/opt/snap" in
            // quotes becomes /opt/snap.
            SNAP_HOME = System.getenv("SNAP_HOME").replaceAll("\"", "").replaceAll("'", "");
        } else {
            SNAP_HOME = ".";
        }
    }

    public static String readStream(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String buffer;
        try {
            while((buffer = reader.readLine()) != null) {
                // readLine strips line terminators, so lines are joined with no separator.
                sb.append(buffer);
            }
        } catch (IOException e) {
            throw new SnapException(e);
        }
        return sb.toString();
    }

    /**
     * Replace all $SNAP_HOME references in the path with the SNAP_HOME value.
     */
    public static String expandVariables(String path) {
        int start = 0;
        // Each pass searches from the start of the rebuilt string; with SNAP_HOME ".",
        // "$SNAP_HOME/etc" becomes "./etc".
        while ((start = path.indexOf("$SNAP_HOME")) != -1) {
            path = path.substring(0, start) + SNAP_HOME +
                    path.substring(start + "$SNAP_HOME".length());
        }
        return path;
    }
}
