/*
 * Enumerates the two return-service options, each tied to the single lowercase word that serves as
 * its JSON value.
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
 * Return service
 *
 */
@RequiredArgsConstructor
@ToString
public enum ReturnServiceEnum implements TranslatableValueEnum {

	/**
	 * The strings join words with no separator, so RETURNTOSENDER reads and writes as
	 * "returntosender".
	 */
	RETURNTOSENDER("returntosender"), DESTROY("destroy");

	@JsonValue
	@Getter
	private final String value;

	/**
	 * Deserialization entry point, delegating the value-to-constant lookup to EnumUtils.
	 */
	@JsonCreator
	public static ReturnServiceEnum fromValue(String value) {
		return EnumUtils.fromValue(ReturnServiceEnum.class, value);
	}
}
