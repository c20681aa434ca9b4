/*
 * Stand-in for JavaTypeMapper of Jackson's early object mapper, which SnapTypeMapper extends. The
 * served jars that have it (jackson-asl 0.9.3 and 0.9.4) make writeAny final, so SnapTypeMapper
 * cannot override it there. It maps between JSON and plain Java values (Map, List, String, Number,
 * Boolean, null) over Jackson's streaming parser and generator, and holds only what SnapTypeMapper
 * and JsonRpReader call.
 */
package org.codehaus.jackson.map;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class JavaTypeMapper implements JavaTypeSerializer<Object> {

    /**
     * Maps the value at the parser's current token, or at the next one when there is none yet,
     * then moves the parser one token on. Answers null at the end of input.
     */
    public Object read(JsonParser jp) throws IOException, JsonParseException {
        JsonToken token = jp.getCurrentToken();
        if (token == null) {
            token = jp.nextToken();
            if (token == null) {
                return null;
            }
        }
        Object value = readAndMap(jp, token);
        jp.nextToken();
        return value;
    }

    /**
     * Maps the value that starts at currToken; nested values go through this same method, so an
     * override sees each of them.
     */
    protected Object readAndMap(JsonParser jp, JsonToken currToken)
            throws IOException, JsonParseException {
        switch (currToken) {
        case START_OBJECT:
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            while (jp.nextToken() == JsonToken.FIELD_NAME) {
                String name = jp.getCurrentName();
                map.put(name, readAndMap(jp, jp.nextToken()));
            }
            return map;
        case START_ARRAY:
            List<Object> list = new ArrayList<Object>();
            JsonToken token;
            while ((token = jp.nextToken()) != JsonToken.END_ARRAY) {
                list.add(readAndMap(jp, token));
            }
            return list;
        case VALUE_STRING:
            return jp.getText();
        case VALUE_NUMBER_INT:
        case VALUE_NUMBER_FLOAT:
            return jp.getNumberValue();
        case VALUE_TRUE:
            return Boolean.TRUE;
        case VALUE_FALSE:
            return Boolean.FALSE;
        case VALUE_NULL:
            return null;
        default:
            throw new JsonParseException("Unexpected token " + currToken, jp.getCurrentLocation());
        }
    }

    /**
     * Writes value and flushes the generator, so a caller can read its target straight after.
     */
    public void writeAny(JsonGenerator jg, Object value) throws IOException, JsonParseException {
        writeAny(this, jg, value);
        jg.flush();
    }

    public boolean writeAny(JavaTypeSerializer<Object> ser, JsonGenerator jg, Object value)
            throws IOException, JsonParseException {
        if (value == null) {
            jg.writeNull();
        } else if (value instanceof Boolean) {
            jg.writeBoolean(((Boolean) value).booleanValue());
        } else if (value instanceof Number) {
            jg.writeNumber(value.toString());
        } else if (value instanceof String) {
            jg.writeString((String) value);
        } else if (value instanceof Map) {
            jg.writeStartObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                jg.writeFieldName(String.valueOf(e.getKey()));
                writeAny(ser, jg, e.getValue());
            }
            jg.writeEndObject();
        } else if (value instanceof Collection || value instanceof Object[]) {
            jg.writeStartArray();
            Iterable<?> items = value instanceof Collection
                    ? (Collection<?>) value : Arrays.asList((Object[]) value);
            for (Object item : items) {
                writeAny(ser, jg, item);
            }
            jg.writeEndArray();
        } else {
            jg.writeString(value.toString());
        }
        return true;
    }
}
