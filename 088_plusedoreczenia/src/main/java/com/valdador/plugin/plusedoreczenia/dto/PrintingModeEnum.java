/*
 * Lists the duplex and simplex printing modes, each carrying the lowercase string used as its JSON
 * form in both directions.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.valdador.plugin.plusedoreczenia.utils.EnumUtils;
import com.valdador.plugin.plusedoreczenia.utils.TranslatableValueEnum;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

/**
 * Printer Mode
 *
 */
@RequiredArgsConstructor
@ToString
public enum PrintingModeEnum implements TranslatableValueEnum {

	DUPLEX("duplex"), SIMPLEX("simplex");

	/**
	 * Serialized through this getter, so SIMPLEX is written as "simplex" rather than as its
	 * constant name.
	 */
	@JsonValue
	@Getter
	private final String value;

	/**
	 * Jackson calls this factory when reading, and the string match is delegated to EnumUtils.
	 */
	@JsonCreator
	public static PrintingModeEnum fromValue(String value) {
		return EnumUtils.fromValue(PrintingModeEnum.class, value);
	}
}
