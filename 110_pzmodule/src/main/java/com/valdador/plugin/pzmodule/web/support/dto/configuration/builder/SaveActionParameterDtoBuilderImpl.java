/*
 * Converts SaveActionParameter entities to dtos by copying fromValue, operation, toValue and type.
 * The list form runs each element through the single form, in order.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionParameterDto;
import com.valdador.plugin.pzmodule.model.configuration.SaveActionParameter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class SaveActionParameterDtoBuilderImpl implements SaveActionParameterDtoBuilder {

	@Override
	public List<SaveActionParameterDto> build(List<SaveActionParameter> entities) {
		List<SaveActionParameterDto> dtos = new ArrayList<>();

		// A null or empty list gives back an empty, modifiable ArrayList rather than null.
		if (CollectionUtils.isNotEmpty(entities)) {
			for (SaveActionParameter entity : entities) {
				dtos.add(build(entity));
			}
		}

		return dtos;
	}

	@Override
	public SaveActionParameterDto build(SaveActionParameter entity) {
		// The single form has no null check, so a null element inside a list throws
		// NullPointerException.
		SaveActionParameterDto dto = new SaveActionParameterDto();
		dto.setFromValue(entity.getFromValue());
		dto.setOperation(entity.getOperation());
		dto.setToValue(entity.getToValue());
		dto.setType(entity.getType());
		return dto;
	}

}
