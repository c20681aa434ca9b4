/*
 * Extends Jackson's JavaTypeMapper with the tagged JSON forms used for decimals and timestamps. On
 * reading, each value is checked after the base mapping: maps tagged Decimal or datetime become
 * BigDecimal or Timestamp, and Integer results become BigDecimal. On writing, a Timestamp or
 * BigDecimal is first turned into a tagged map and written through the base class. Every other
 * value goes to the base writer unchanged.
 */
package org.elbevex.rp;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.JavaTypeMapper;
import org.codehaus.jackson.map.JavaTypeSerializer;

@SuppressWarnings({"unchecked", "rawtypes"})
class SnapTypeMapper extends JavaTypeMapper {
    
    @Override
    protected Object readAndMap(JsonParser jp, JsonToken currToken)
            throws IOException, JsonParseException
    {
        Object out = super.readAndMap(jp, currToken);
        if (out instanceof Map) {
            Map<String, Object> m = (Map<String, Object>) out;
            String sType = (String) m.get(JsonRp.SNAP_TYPE);
            if (null != sType && sType.equals(JsonRp.SNAP_DECIMAL)) {
                // The decimal's text is the first element of the values list, so {"__snaptype__":
                // "Decimal", "__values__": ["1.50"]} gives 1.50, with its scale kept.
                sType = (String) ((ArrayList) m.get(JsonRp.SNAP_VALUES)).get(0);
                return new BigDecimal(sType);
            } else if (null != sType && sType.equals(JsonRp.SNAP_DATETIME)) {
                List<Number> dFields = (ArrayList<Number>) m.get(JsonRp.SNAP_VALUES);
                
                int year = dFields.get(0).intValue();
                int month = dFields.get(1).intValue();
                int day = dFields.get(2).intValue();
                int hour = dFields.get(3).intValue();
                int minute = dFields.get(4).intValue();
                int second = dFields.get(5).intValue();
                // The seventh value is microseconds. Seconds are set below, but the current
                // millisecond from Calendar.getInstance is left in place; setNanos then replaces
                // the whole fraction of a second.
                int microSecond = dFields.get(6).intValue();
                
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                // month should be in range 0-11
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, second);

                Timestamp ts = new Timestamp(calendar.getTimeInMillis());
                ts.setNanos(microSecond * 1000);
                return ts;
            }
        } else if (out instanceof Integer) {
            // all numbers are BigDecimal values in elbevex
            return new BigDecimal(((Integer)out).intValue());
        }
        return out;
    }
    
    // Splits a timestamp into the seven values a datetime object carries, using local time and
    // moving the month to the range 1 to 12. For example, nanos of 123456789 give a microsecond
    // value of 123456, with the last three digits dropped.
    private static Object[] getDateFields(Timestamp ts) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ts.getTime());
        // microseconds, truncated so that they stay below one million
        int microSecond = ts.getNanos() / 1000;
        return new Object[] {cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH), 
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), microSecond};
    }

    @Override
    public boolean writeAny(JavaTypeSerializer ser, JsonGenerator jg, Object value)
            throws IOException, JsonParseException
    {
        if (value instanceof Timestamp) {
            Timestamp ts = (Timestamp) value;
            // LinkedHashMap keeps the type key ahead of the values key in the output, which
            // matches JsonRpReader taking the first string it reads as the type.
            Map<String, Object> template = new LinkedHashMap<String, Object>();
            template.put(JsonRp.SNAP_TYPE, JsonRp.SNAP_DATETIME);
            template.put(JsonRp.SNAP_VALUES, getDateFields(ts));
            
            super.writeAny(jg, template);
            return true;
        } else if (value instanceof BigDecimal) {
            Map<String, Object> template = new LinkedHashMap<String, Object>();
            template.put(JsonRp.SNAP_TYPE, JsonRp.SNAP_DECIMAL);
            template.put(JsonRp.SNAP_VALUES, Arrays.asList(new String[] {value.toString()}));
            super.writeAny(jg, template);
            return true;
        }

        return super.writeAny(ser, jg, value);
    }
}
