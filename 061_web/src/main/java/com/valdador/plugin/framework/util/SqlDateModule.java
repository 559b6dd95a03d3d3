/*
 * Jackson module with one serializer and one deserializer for java.sql.Date, so such fields
 * round-trip as year-month-day strings.
 */
package com.valdador.plugin.framework.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.sql.Date;

/**
 * Writes and reads {@link java.sql.Date} as {@code yyyy-MM-dd}.
 */
public class SqlDateModule extends SimpleModule {

    public SqlDateModule() {
        addSerializer(Date.class, new JsonSerializer<Date>() {
            @Override
            public void serialize(Date value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
                // Date.toString gives the zero-padded year-month-day form that Date.valueOf reads
                // back.
                gen.writeString(value.toString());
            }
        });
        addDeserializer(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                String text = p.getValueAsString();
                // Null or empty text maps to null. Any other text not in year-month-day form makes
                // Date.valueOf throw IllegalArgumentException.
                return text == null || text.isEmpty() ? null : Date.valueOf(text);
            }
        });
    }
}
