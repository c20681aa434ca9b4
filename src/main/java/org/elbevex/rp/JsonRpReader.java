/*
 * Reads a JSON array of records, either token by token or through SnapTypeMapper, from one Jackson
 * parser that is built on first use and then shared by both reading methods. readRecord adds
 * scalar tokens to the current record and uses the inner JsonObject to turn each tagged object
 * into a BigDecimal or a Timestamp. It returns when an array closes. eof becomes true when two
 * array ends arrive in a row, which marks the end of the outer array after the last record.
 */
package org.elbevex.rp;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.elbevex.common.exceptions.SnapException;

public class JsonRpReader extends Rp.RpReader {
    
    public JsonRpReader(InputStream in) {
        super(in);
    }

    private JsonParser jp;

    
    /**
     * Called at the start of every read, so the parser wraps whatever getInputStream returns on
     * the first call, and later calls reuse that parser.
     */
    private void createJsonParser() {
        // create the parser only once
        if (null != jp) {
            return;
        }
        try {
            jp = new JsonFactory().createJsonParser(getInputStream());
        } catch (JsonParseException e) {
            throw new SnapException(e);
        } catch (IOException e) {
            throw new SnapException(e);
        }
    }
    
    /**
     * Follows one tagged object while its tokens stream past: the first string read is the type,
     * and later strings or numbers fill in the value.
     */
    public class JsonObject {
            
        private String type = null;
        private boolean isDate = false;
        private Object value = null;
        private int dateFieldNumber = 0;
        
        public boolean isDate() {
            return isDate;
        }
        
        public void setObjectType() throws IOException, JsonParseException {
            type = jp.getText();
            if (type.equals(JsonRp.SNAP_DATETIME)) {
                isDate = true;
                value = Calendar.getInstance();
            }
        }
        
        /**
         * Takes one number from a datetime's values list per call, in DATE_FIELDS order, and
         * counts the calls in dateFieldNumber. The seventh number is microseconds: the calendar
         * built so far becomes a Timestamp whose nanos are that number times 1000, so 250 gives
         * 250000 nanos.
         */
        public void setDateField() throws IOException, JsonParseException {
            Calendar cValue = (Calendar) value;

            if (dateFieldNumber == JsonRp.DATE_FIELDS.length-1) {
                // update microseconds
                int microSec = jp.getIntValue();
                Timestamp tStamp = new Timestamp(cValue.getTimeInMillis());
                tStamp.setNanos(microSec*1000);
                value = tStamp;
            } else {
                // For example, a JSON month of 3 is stored as Calendar value 2, which is March.
                if (dateFieldNumber == 1) {
                    // month should be in range 0-11
                    cValue.set(JsonRp.DATE_FIELDS[dateFieldNumber], jp.getIntValue() - 1);
                } else {
                    cValue.set(JsonRp.DATE_FIELDS[dateFieldNumber], jp.getIntValue());
                }
            }
            dateFieldNumber++;
        }
        
        public void setNumber() throws JsonParseException, IOException {
            value = new BigDecimal(jp.getText());
        }
        
        public Object getValue() {
            return value;
        }
    }
    
    
    private boolean eof = false;
    
    private JsonToken lastToken = null;
    
    private JsonObject object = null;
    
    /**
     * Holds the fields of the record being built and lasts across readRecord calls until an array
     * end hands it out.
     */
    List<Object> record = new ArrayList<Object>();
    

    public List<Object> readRecord() {

        createJsonParser();

        JsonToken token;
        try {
            while ((token = jp.nextToken()) != null) {
                
                if (token == JsonToken.START_OBJECT) {
                    // object start: create new snaptype handler
                    object = new JsonObject();
                } else if (token == JsonToken.END_OBJECT) {
                    // end of handling snap object: get it's final value
                    record.add(object.getValue());
                    // clear objects field
                    object = null;
                } else if (token == JsonToken.VALUE_STRING) {
                    // Field names arrive as FIELD_NAME tokens, which no branch handles, so inside
                    // an object the first string seen is the type value and the next string is the
                    // decimal's text.
                    if (null != object) {
                        if (object.type==null) {
                            object.setObjectType();
                        } else {
                            // snapType is already initialized, string field must be value
                            object.setNumber();
                        }
                    } else {
                        // simple string 
                        record.add(jp.getText());
                    }
                } else if (token == JsonToken.VALUE_NUMBER_INT || token == JsonToken.VALUE_NUMBER_FLOAT) {
                    // inside a datetime object the number is a date field
                    if (null != object && object.isDate()) {
                        object.setDateField();
                    } else {
                        // Decimal values are the only valid format for numbers in elbevex
                        record.add(jp.getDecimalValue());
                    }
                } else if (token == JsonToken.VALUE_NULL) {
                    record.add(null);
                } else if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                    record.add(jp.getBooleanValue());
                } else if (token == JsonToken.END_ARRAY && null == object) {
                    // Two array ends in a row mean the outer array has closed right after a
                    // record's array, so no records remain.
                    if (null != lastToken && lastToken == JsonToken.END_ARRAY) {
                        eof = true;
                    }
                    // main arrays finish event occurred, returning current record and clear record element
                    lastToken = token;
                    List<Object> prec = record;
                    record = new ArrayList<Object>();
                    // An empty collected record is reported as null, so for [[1],[2]] successive
                    // calls return [1], then [2], then null with eof set.
                    return prec.size() > 0 ? prec : null;
                }
                lastToken = token;
            }
            return null;
        } catch (JsonParseException e) {
            throw new SnapException(e);
        } catch (IOException e) {
            throw new SnapException(e);
        }
    }
    
    /**
     * Reads the next whole JSON value with SnapTypeMapper and casts it to a list, so tagged
     * objects come back as BigDecimal or Timestamp; this method moves the same parser that
     * readRecord uses.
     */
    public List<Object> readList() {
        
        createJsonParser();

        try {
            SnapTypeMapper mapper = new SnapTypeMapper();
            return (List<Object>) mapper.read( jp );
        } catch (JsonParseException e) {
            throw new SnapException(e);
        } catch (IOException e) {
            throw new SnapException(e);
        }
    }

    public boolean eof() {
        return eof;
    }

}
