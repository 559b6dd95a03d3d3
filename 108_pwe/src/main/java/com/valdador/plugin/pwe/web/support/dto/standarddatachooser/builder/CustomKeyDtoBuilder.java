/*
 * Converts a CustomKeys source object into a CustomKeyDto, copying its id, descr and value, and
 * turns its array of available strings into a list of AvailableValueDto through the injected
 * AvailableValueDtoBuilder.
 */
package com.valdador.plugin.pwe.web.support.dto.standarddatachooser.builder;

import com.talrarex.util.form.datachooser.CustomKeys;
import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.AvailableValueDto;
import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.CustomKeyDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CustomKeyDtoBuilder {

	@Autowired
	private AvailableValueDtoBuilder availableValueDtoBuilder;

	public CustomKeyDto build(CustomKeys customKey) {
		final CustomKeyDto dto = new CustomKeyDto();

		dto.setId(customKey.getId());
		dto.setDescription(customKey.getDescr());
		dto.setValue(customKey.getValue());
		// The list is always built fresh, so the DTO never shares the source array.
		dto.setAvailableValues(buildAvailableValues(customKey));

		return dto;
	}

	private List<AvailableValueDto> buildAvailableValues(CustomKeys customKey) {
		final List<AvailableValueDto> dtos = new ArrayList<AvailableValueDto>();
		// ArrayUtils.isNotEmpty treats a null array and a zero-length array alike, so either one
		// gives an empty list instead of null.
		if (ArrayUtils.isNotEmpty(customKey.getAvailableValues())) {
			for (final String availableValue : customKey
					.getAvailableValues()) {
				// Entries keep the order of the source array.
				dtos.add(buildAvailableValue(availableValue));
			}
		}
		return dtos;
	}

	private AvailableValueDto buildAvailableValue(String availableValue) {
		return availableValueDtoBuilder.build(availableValue);
	}

}
