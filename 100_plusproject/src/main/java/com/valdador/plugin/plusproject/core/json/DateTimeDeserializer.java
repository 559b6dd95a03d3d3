/*
 * Turns a JSON string in year-month-day form into a joda DateTime at the start of that day in the
 * default time zone. The pattern must stay equal to the one its serializer writes, or values stop
 * round-tripping.
 */
package com.valdador.plugin.plusproject.core.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeDeserializer extends JsonDeserializer<DateTime> {

	/**
	 * Reads year-month-day, as DateTimeSerializer writes it; a blank text gives null.
	 */
	private DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");

	@Override
	public DateTime deserialize(JsonParser jsonParser, DeserializationContext ctxt) throws IOException {
		String text = jsonParser.getValueAsString();
		if (StringUtils.isBlank(text)) {
			return null;
		}
		// Text that does not match the whole pattern, for example with a trailing time part, makes
		// parseDateTime throw IllegalArgumentException, which deserialize does not catch.
		return fmt.parseDateTime(text);
	}

}
