/*
 * Tests WriteStream and ReadStream against the runtime views of a local ElbeVexServer, and against
 * a raw socket peer that keeps the HTTP requests a stream sends. Records and bytes are written,
 * closed and read back. The peer tests show that against an HTTP/1.0 peer each record goes in its
 * own POST, and that close reports an error answer. The last tests check that wrong modes, wrong
 * content types and unwritten views are refused.
 */
package org.elbevex.snapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.elbevex.common.exceptions.SnapiException;
import org.elbevex.stubs.ElbeVexServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class StreamTest {

    private static ElbeVexServer server;
    private static String views;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ElbeVexServer(0, null);
        server.start();
        // The base URI ends with a slash, so each test appends only a view name.
        views = server.getUri() + Snapi.RUNTIME_VIEW + "/";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Unlike Runnable, Call may throw checked exceptions, so constructors and close can be passed
     * in directly.
     */
    private interface Call {
        void run() throws Exception;
    }

    /**
     * Passes only on a SnapiException; the AssertionError from fail is not one, so it escapes the
     * catch and fails the test.
     */
    private static void refused(Call call) throws Exception {
        try {
            call.run();
            fail();
        } catch (SnapiException e) {
            // refused
        }
    }

    /**
     * A raw HTTP peer: answers each connection in turn with the next status line, once it has read
     * the request, body included, and keeps the requests.
     */
    private static Thread peer(ServerSocket socket, List<String> requests, String... statusLines) {
        // The peer runs on its own thread so the stream on the test thread can connect to it; it
        // handles one connection for each status line, in order.
        Thread peer = new Thread(() -> {
            try {
                for (String status : statusLines) {
                    try (Socket s = socket.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                        StringBuilder request = new StringBuilder();
                        int length = 0;
                        boolean chunked = false;
                        // Headers are read up to the blank line; substring(15) skips the 15
                        // characters of "content-length:", so "Content-Length: 12" gives 12.
                        for (String line; !(line = in.readLine()).isEmpty(); ) {
                            request.append(line).append('\n');
                            if (line.toLowerCase().startsWith("content-length:")) {
                                length = Integer.parseInt(line.substring(15).trim());
                            }
                            chunked |= line.equalsIgnoreCase("Transfer-Encoding: chunked");
                        }
                        // a chunked body is read chunk by chunk, up to its empty last chunk
                        do {
                            if (chunked) {
                                // A chunk size line is hexadecimal, so "1a" means 26 characters
                                // follow.
                                length = Integer.parseInt(in.readLine().trim(), 16);
                            }
                            for (int n = 0; n < length; n++) {
                                request.append((char) in.read());
                            }
                        } while (chunked && in.readLine() != null && length > 0);
                        requests.add(request.toString());
                        // The answer has no body, and Connection: close tells the client the
                        // socket will not be reused.
                        s.getOutputStream().write((status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes());
                    }
                }
            } catch (Exception e) {
                // A failure is stored in requests so the test's assertions see it instead of it
                // dying with the thread.
                requests.add("peer failed: " + e);
            }
        });
        peer.start();
        return peer;
    }

    private static String uri(ServerSocket socket) {
        // The path matches the runtime view path, so the stream treats the peer as a view.
        return "http://127.0.0.1:" + socket.getLocalPort() + Snapi.RUNTIME_VIEW + "/peer";
    }

    @Test
    public void recordsWrittenAreReadBack() throws Exception {
        Timestamp ts = Timestamp.valueOf("2023-11-05 08:09:10");
        // 250000000 nanoseconds is a quarter second, a fraction the round trip must keep.
        ts.setNanos(250000000);
        List<List<Object>> records = Arrays.asList(Arrays.<Object>asList("a", new BigDecimal("1.50")),
                Arrays.<Object>asList("b", ts), Arrays.<Object>asList("c", new BigDecimal(3)));
        // The stream is closed before reading so every record has been sent.
        WriteStream out = new WriteStream("out", true, views + "records", null);
        for (List<Object> record : records) {
            out.writeRecord(record);
        }
        out.close();

        ReadStream in = new ReadStream("in", true, views + "records", null);
        for (List<Object> record : records) {
            assertEquals(record, in.readRecord());
        }
        // null after the last record marks the end of the view.
        assertNull(in.readRecord());
        in.close();
    }

    @Test
    public void bytesWrittenInTwoCallsAreReadInTwoSlices() throws Exception {
        WriteStream out = new WriteStream("out", false, views + "bytes", "application/octet-stream");
        out.writeBinary("hello ".getBytes());
        out.writeBinary("world!".getBytes());
        out.close();

        ReadStream in = new ReadStream("in", false, views + "bytes", null);
        // An 8-byte slice spans both writes: "hello " and "wo".
        assertArrayEquals("hello wo".getBytes(), in.readBinary(8, 2));
        // the last slice holds only the bytes left, and none are left after it
        assertArrayEquals("rld!".getBytes(), in.readBinary(8, 2));
        // An empty array marks that nothing is left, and after close a further read is refused.
        assertEquals(0, in.readBinary(8, 2).length);
        in.close();
        refused(() -> in.readBinary(8, 2));
    }

    @Test
    public void http10ServerGetsOnePostPerRecord() throws Exception {
        List<String> requests = Collections.synchronizedList(new ArrayList<String>());
        try (ServerSocket socket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            // Three connections are answered; the later two must each carry exactly one record
            // marked as continued.
            Thread peer = peer(socket, requests, "HTTP/1.0 200 OK", "HTTP/1.0 200 OK", "HTTP/1.0 200 OK");
            WriteStream out = new WriteStream("out", true, uri(socket), null);
            out.writeRecord(Arrays.<Object>asList("first"));
            out.writeRecord(Arrays.<Object>asList("second"));
            out.close();
            peer.join(5000);
        }
        assertEquals(3, requests.size());
        assertTrue(requests.get(1).contains("X-Snapi-snapstream-continued: 1"));
        assertTrue(requests.get(1).contains("first") && !requests.get(1).contains("second"));
        assertTrue(requests.get(2).contains("X-Snapi-snapstream-continued: 1"));
        assertTrue(requests.get(2).contains("second"));
    }

    @Test
    public void closeReportsAnErrorAnswerToAChunkedStream() throws Exception {
        List<String> requests = Collections.synchronizedList(new ArrayList<String>());
        try (ServerSocket socket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            // Against an HTTP/1.1 peer the record goes in a chunked body, and the 500 answer only
            // surfaces when close is called.
            Thread peer = peer(socket, requests, "HTTP/1.1 200 OK", "HTTP/1.1 500 Server Error");
            WriteStream out = new WriteStream("out", true, uri(socket), null);
            out.writeRecord(Arrays.<Object>asList("only"));
            refused(out::close);
            peer.join(5000);
        }
        assertTrue(requests.get(1).contains("chunked") && requests.get(1).contains("only"));
    }

    @Test
    public void wrongModesAndContentTypesAreRefused() throws Exception {
        // A binary stream refuses writeRecord.
        WriteStream binaryOut = new WriteStream("out", false, views + "modes", "text/plain");
        refused(() -> binaryOut.writeRecord(Arrays.<Object>asList("x")));
        // A record view is written first so a ReadStream can open it, and then reading bytes from
        // that record stream is refused.
        new WriteStream("out", true, views + "records-modes", null);
        ReadStream recordIn = new ReadStream("in", true, views + "records-modes", null);
        refused(() -> recordIn.readBinary(1, 1));
        // Record streams refuse a text/csv content type, and a binary WriteStream refuses a null
        // one.
        refused(() -> new ReadStream("in", true, views + "modes", "text/csv"));
        refused(() -> new WriteStream("out", true, views + "modes", "text/csv"));
        refused(() -> new WriteStream("out", false, views + "modes", null));
    }

    @Test(expected = Exception.class)
    public void readingAViewNeverWrittenFails() throws Exception {
        // Opening a view that was never written fails in the constructor.
        new ReadStream("in", true, views + "never-written", null);
    }
}
