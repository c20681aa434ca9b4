/*
 * Supplies a JSON format whose output is a top-level array of records, with timestamps and
 * decimals carried as tagged objects that hold a SNAP_TYPE key and a SNAP_VALUES list. toJson
 * serializes one value through SnapTypeMapper into pretty-printed text. JsonRpWriter calls toJson
 * once for each element it writes, and JsonRpReader parses the same tagged shapes back into Java
 * values.
 */
package org.elbevex.rp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Calendar;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.elbevex.common.exceptions.SnapException;

public class JsonRp extends Rp {
    
    // Snap type info
    public final static String SNAP_TYPE = "__snaptype__";
    public final static String SNAP_VALUES = "__values__";
    public final static String SNAP_DATETIME = "datetime";
    public final static String SNAP_DECIMAL = "Decimal";
    /**
     * Calendar fields in the order a datetime object's values list gives them; JsonRpReader reads
     * the seventh value as microseconds rather than milliseconds.
     */
    public final static int[] DATE_FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};
    public final static String DATE_TEMPLATE = "{\""+SNAP_TYPE+"\": \""+SNAP_DATETIME+"\", \""+SNAP_VALUES+"\": [%d, %d, %d, %d, %d, %d, %d]}";
    public final static String NUMBER_TEMPLATE = "{\""+SNAP_TYPE+"\": \""+SNAP_DECIMAL+"\", \""+SNAP_VALUES+"\": [\"%s\"]}";

    /**
     * Wraps the single input in a one-element list first, so a value x is emitted as a JSON array
     * holding only x.
     */
    public static String toJsonAsList(Object input) {
        return toJson(Arrays.asList(input));
    }
    
    public static String toJson(Object val) {
        
        // Output is collected in memory and returned as a string, and a failure to create the
        // generator is rethrown as SnapException.
        StringWriter writer = new StringWriter();
        JsonGenerator jg = null;
        try {
            jg = new JsonFactory().createJsonGenerator(writer);
        } catch (IOException e) {
            throw new SnapException(e);
        }
        jg.useDefaultPrettyPrinter();
        
        SnapTypeMapper stm = new SnapTypeMapper();
        try {
            stm.writeAny(jg, val);
        } catch (JsonParseException e) {
            throw new SnapException(e);
        } catch (IOException e) {
            throw new SnapException(e);
        }
        
        return writer.toString();
        
    }
    
    public JsonRp() {
        
    }

    @Override
    public RpReader createReader(InputStream in) {
        return new JsonRpReader(in);
    }

    public RpWriter createWriter(OutputStream out) {
        JsonRpWriter writer = new JsonRpWriter(out);
        writer.initialize();
        return writer;
    }

}
