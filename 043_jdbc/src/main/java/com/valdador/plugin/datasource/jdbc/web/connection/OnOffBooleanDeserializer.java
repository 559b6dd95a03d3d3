/*
 * Jackson deserializer that reads a Boolean from "on"/"off" text.
 */
package com.valdador.plugin.datasource.jdbc.web.connection;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class OnOffBooleanDeserializer extends JsonDeserializer<Boolean>
{
	@Override
	public Boolean deserialize(final JsonParser jp, final DeserializationContext ctxt) throws IOException
	{
		// The text "on" in any letter case gives true; any other text, including "off" or "true",
		// gives false.
		return jp.getText().equalsIgnoreCase("on");
	}
}
