/*
 * Stand-in for JavaTypeSerializer of Jackson's early object mapper, next to the JavaTypeMapper
 * stand-in. It holds only what SnapTypeMapper calls.
 */
package org.codehaus.jackson.map;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;

/**
 * Writes a Java value as JSON; defaultSerializer handles what the implementation leaves to it.
 */
public interface JavaTypeSerializer<T> {

    boolean writeAny(JavaTypeSerializer<Object> defaultSerializer, JsonGenerator jg, T value)
            throws IOException, JsonParseException;
}
