/*
 * Jackson serializer that writes a Boolean as the string "on" or "off".
 */
package com.valdador.plugin.datasource.jdbc.web.connection;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class OnOffBooleanSerializer extends JsonSerializer<Boolean> {
	@Override
	public void serialize(Boolean value, JsonGenerator gen, SerializerProvider serializers) throws IOException {			
		// true is written as "on" and false as "off".
		gen.writeObject((value) ? "on" : "off");
	}
}
