/*
 * Wraps one available value string in a new AvailableValueDto; CustomKeyDtoBuilder calls it once
 * for each entry of a custom key's value array.
 */
package com.valdador.plugin.pwe.web.support.dto.standarddatachooser.builder;

import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.AvailableValueDto;

import org.springframework.stereotype.Component;

@Component
public class AvailableValueDtoBuilder {
	public AvailableValueDto build(String availableValue) {
		final AvailableValueDto dto = new AvailableValueDto();

		dto.setValue(availableValue);

		return dto;
	}
}
