/*
 * Checks the Rp codecs. JsonRp writers and readers round-trip records and objects, tag decimals
 * and datetimes in JSON, and let a reader switch to a new input stream. CsvRp only writes, quoting
 * fields where needed and refusing anything but records.
 */
package org.elbevex.rp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.elbevex.common.exceptions.SnapException;
import org.junit.Test;

public class RpTest {

    /**
     * 123456000 nanoseconds is 123456 microseconds, the last value of the datetime tag checked
     * below.
     */
    private static Timestamp timestamp() {
        return timestamp(123456000);
    }

    /**
     * The nanoseconds are set after valueOf, replacing its fractional part, so each caller picks
     * the exact sub-second value.
     */
    private static Timestamp timestamp(int nanos) {
        Timestamp ts = Timestamp.valueOf("2024-02-29 13:45:06");
        ts.setNanos(nanos);
        return ts;
    }

    private static ByteArrayInputStream in(String s) {
        return new ByteArrayInputStream(s.getBytes());
    }

    @Test
    public void jsonRecordsRoundTripThroughWriterAndReader() {
        // 999999600 nanoseconds holds a part below a microsecond, so it shows how the writer
        // truncates.
        List<Object> first = Arrays.<Object>asList("text", 7, new BigDecimal("1.50"), timestamp(), null, true, timestamp(999999600));
        List<Object> second = Arrays.<Object>asList("more");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Rp.RpWriter writer = new JsonRp().createWriter(out);
        writer.writeRecord(first);
        writer.writeRecord(second);
        writer.end();

        // null and boolean columns are kept; nanoseconds go out as whole microseconds
        List<Object> expected = Arrays.<Object>asList("text", new BigDecimal(7), new BigDecimal("1.50"), timestamp(),
                null, true, timestamp(999999000));
        // The integer 7 reads back as BigDecimal 7, and 999999600 nanoseconds comes back as 999999
        // whole microseconds, 999999000; eof stays false until a readRecord has answered null.
        Rp.RpReader reader = new JsonRp().createReader(in(out.toString()));
        assertEquals(expected, reader.readRecord());
        assertFalse(reader.eof());
        assertEquals(second, reader.readRecord());
        assertNull(reader.readRecord());
        assertTrue(reader.eof());

        // readList reads all the output at once as a list of records, and a bare JSON number such
        // as 1.25 also becomes a BigDecimal.
        List<Object> all = new JsonRp().createReader(in(out.toString())).readList();
        assertEquals(Arrays.asList(expected, second), all);
        assertEquals(Arrays.asList(new BigDecimal("1.25"), "x"), new JsonRp().createReader(in("[[1.25, \"x\"]]")).readRecord());
    }

    @Test
    public void writeObjectSeparatesValuesAndNestedTagsAreRestored() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Rp.RpWriter writer = new JsonRp().createWriter(out);
        // Two writeObject calls read back as two list entries, and a timestamp nested inside a
        // list inside a map is still restored from its tag.
        writer.writeObject(Map.of("price", new BigDecimal("2.5")));
        writer.writeObject(Map.of("when", Arrays.asList(timestamp())));
        writer.end();

        List<Object> read = new JsonRp().createReader(in(out.toString())).readList();
        assertEquals(Arrays.asList(Map.of("price", new BigDecimal("2.5")),
                Map.of("when", Arrays.asList(timestamp()))), read);
    }

    @Test
    public void toJsonTagsDecimalAndDatetime() {
        // Whitespace is stripped so only the JSON structure is compared; the decimal keeps its
        // scale as the string "1.50", and the datetime values run year, month, day, hour, minute,
        // second, microseconds.
        String json = JsonRp.toJsonAsList(new BigDecimal("1.50")).replaceAll("\\s", "");
        assertEquals("[{\"__snaptype__\":\"Decimal\",\"__values__\":[\"1.50\"]}]", json);
        json = JsonRp.toJson(timestamp()).replaceAll("\\s", "");
        assertEquals("{\"__snaptype__\":\"datetime\",\"__values__\":[2024,2,29,13,45,6,123456]}", json);
    }

    @Test
    public void setInputStreamSwitchesTheReaderToTheNewStream() {
        // Once the first stream is used up, setInputStream lets the same reader go on over a new
        // stream.
        Rp.RpReader reader = new JsonRp().createReader(in("[[\"a\"]]"));
        assertEquals(Arrays.asList("a"), reader.readRecord());
        assertNull(reader.readRecord());
        reader.setInputStream(in("[[\"b\"]]"));
        assertEquals(Arrays.asList("b"), reader.readRecord());
    }

    @Test
    public void csvWriterQuotesOnlyWhereNeeded() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Rp.RpWriter writer = new CsvRp().createWriter(out);
        // Only fields holding a comma, quote or line break are quoted, inner quotes are doubled,
        // null becomes an empty field, 5 is written as is, and the record ends with CRLF.
        writer.writeRecord(Arrays.<Object>asList("plain", "a,b", "say \"hi\"", "x\ny", null, 5));
        writer.end();
        assertEquals("plain,\"a,b\",\"say \"\"hi\"\"\",\"x\ny\",,5\r\n", out.toString());
        try {
            // writeObject on the CSV writer must throw SnapException, even after end.
            writer.writeObject("x");
            fail();
        } catch (SnapException e) {
            // only records can be written
        }
    }

    @Test(expected = UnsupportedOperationException.class)
    public void csvReadingIsRefused() {
        // The refusal comes from createReader itself, before any read.
        new CsvRp().createReader(in("a,b"));
    }
}
