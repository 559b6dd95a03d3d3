/*
 * Enumerates five proceeding kinds, each paired with a snake_case string that Jackson uses as its
 * JSON value when writing and reading.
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
 * Proceeding type
 * 
 */
@RequiredArgsConstructor
@ToString
public enum ProcedingTypeEnum implements TranslatableValueEnum {

	/**
	 * The constant names and the strings differ in case only; COURT_CIVIL, for example, maps to
	 * "court_civil".
	 */
	GENERAL("general"), ADMINISTRATIVE("administrative"), TAX("tax"), COURT_CIVIL("court_civil"),
	COURT_CRIMINAL("court_criminal");

	@JsonValue
	@Getter
	private final String value;

	/**
	 * Reading JSON goes through this factory, which leaves matching and the handling of failures
	 * to EnumUtils.
	 */
	@JsonCreator
	public static ProcedingTypeEnum fromValue(String value) {
		return EnumUtils.fromValue(ProcedingTypeEnum.class, value);
	}
}
