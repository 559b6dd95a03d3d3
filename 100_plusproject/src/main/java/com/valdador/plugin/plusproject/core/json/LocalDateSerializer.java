/*
 * Writes a joda LocalDate as a JSON string in year-month-day form, which LocalDateDeserializer
 * reads back unchanged; the pattern is declared separately in each class, so a change has to be
 * made in both.
 */
package com.valdador.plugin.plusproject.core.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdScalarSerializer;

import java.io.IOException;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class LocalDateSerializer extends StdScalarSerializer<LocalDate> {

	/**
	 * Writes the date as year-month-day, the same form the deserializer reads.
	 */
	private DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");

	/**
	 * Passing LocalDate.class tells the Jackson base class which type this serializer handles.
	 */
	public LocalDateSerializer() { super(LocalDate.class); }

	@Override
	public void serialize(LocalDate date, JsonGenerator gen, SerializerProvider provider) throws IOException {
		gen.writeString(fmt.print(date));
	}

}
