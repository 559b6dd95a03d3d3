/*
 * Wraps one available-value string in a new AvailableValueDto. A null string is stored as it is,
 * because nothing here checks it.
 */
package com.valdador.plugin.pwe.web.support.dto.standarddatachooser.builder;

import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.AvailableValueDto;

import org.springframework.stereotype.Component;

@Component
public class AvailableValueDtoBuilderImpl implements AvailableValueDtoBuilder {

	@Override
	public AvailableValueDto build(String availableValue) {
		AvailableValueDto dto = new AvailableValueDto();
		dto.setValue(availableValue);
		return dto;
	}
}
