/*
 * Enumerates the electronic and hybrid shipping services, each mapped to the lowercase word used
 * as its JSON value in both directions.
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
 * Shipping service
 * 
 */
@RequiredArgsConstructor
@ToString
public enum ShippingServiceEnum implements TranslatableValueEnum {

	ELECTRONIC("electronic"), HYBRID("hybrid");

	/**
	 * This getter drives serialization, so HYBRID appears in JSON as "hybrid".
	 */
	@JsonValue
	@Getter
	private final String value;

	/**
	 * Jackson's factory for reading values, passing the lookup and any failure handling to
	 * EnumUtils.
	 */
	@JsonCreator
	public static ShippingServiceEnum fromValue(String value) {
		return EnumUtils.fromValue(ShippingServiceEnum.class, value);
	}
}
