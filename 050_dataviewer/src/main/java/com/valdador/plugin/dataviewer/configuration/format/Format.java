package com.valdador.plugin.dataviewer.configuration.format;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * How an output shows its values; its type names the kind of format.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
		@JsonSubTypes.Type(value = IntegerFormat.class, name = "integer"),
		@JsonSubTypes.Type(value = DoubleFormat.class, name = "double"),
		@JsonSubTypes.Type(value = TimestampFormat.class, name = "timestamp") })
public abstract class Format {

	/**
	 * The value as shown; null for no value.
	 */
	public abstract String format(Object value);
}
