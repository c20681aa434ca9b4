/*
 * Stand-in for the JavaTypeSerializer of the object mapper that SnapTypeMapper was written
 * against, which no served Jackson has in an overridable form. It holds only what SnapTypeMapper
 * calls.
 */
package org.elbevex.codehaus.jackson.map;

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
