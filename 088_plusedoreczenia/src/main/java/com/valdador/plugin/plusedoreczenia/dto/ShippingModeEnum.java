/*
 * Lists the two shipping modes, each bound to the JSON string Jackson writes through @JsonValue
 * and reads back through fromValue.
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
 * Shipping mode
 * 
 */
@RequiredArgsConstructor
@ToString
public enum ShippingModeEnum implements TranslatableValueEnum {

	/**
	 * The second string is camelCase, so NOTREGISTERED reads and writes as "notRegistered", and a
	 * lowercase input string differs from it.
	 */
	REGISTERED("registered"), NOTREGISTERED("notRegistered");

	@JsonValue
	@Getter
	private final String value;

	/**
	 * Used by Jackson to turn the string into a constant, with matching rules left to EnumUtils.
	 */
	@JsonCreator
	public static ShippingModeEnum fromValue(String value) {
		return EnumUtils.fromValue(ShippingModeEnum.class, value);
	}
}
