/*
 * Enumerates two overprint modes, each bound to a lowercase string that Jackson writes through the
 * @JsonValue getter and reads back through fromValue.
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
 * Overprint Mode
 *
 */
@RequiredArgsConstructor
@ToString
public enum OverprintModeEnum implements TranslatableValueEnum {

	MONOCHROME("monochrome"), COLOR("color");

	/**
	 * The JSON form is this string, not the constant name, so COLOR serializes as "color".
	 */
	@JsonValue
	@Getter
	private final String value;

	/**
	 * How unknown or null input is handled is left entirely to EnumUtils.fromValue.
	 */
	@JsonCreator
	public static OverprintModeEnum fromValue(String value) {
		return EnumUtils.fromValue(OverprintModeEnum.class, value);
	}
}
