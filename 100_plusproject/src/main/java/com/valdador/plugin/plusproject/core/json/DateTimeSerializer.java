/*
 * Jackson serializer that writes a Joda DateTime as a JSON string holding only the calendar date.
 * The time of day and the zone are not written.
 */
package com.valdador.plugin.plusproject.core.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdScalarSerializer;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeSerializer extends StdScalarSerializer<DateTime> {
	
	/**
	 * Pattern of year, month and day only, for example four, two and two digits joined by dashes.
	 */
	private DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
	
	public DateTimeSerializer() { super(DateTime.class); }
	
	@Override
	public void serialize(DateTime date, JsonGenerator gen,
			SerializerProvider provider) throws IOException,
			JsonGenerationException {
		String dateTimeAsString = fmt.print(date);
		gen.writeString(dateTimeAsString);
	}
	
}
