/*
 * Copies a toolbar field entity's six display and binding properties onto a new DTO. Note that the
 * DTO's id comes from the entity's fieldId, not from an entity id.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.ToolbarFieldDto;
import com.valdador.plugin.pzmodule.model.configuration.ToolbarField;

import org.springframework.stereotype.Component;

@Component
public class ToolbarFieldDtoBuilderImpl implements ToolbarFieldDtoBuilder {

	@Override
	public ToolbarFieldDto build(ToolbarField entity) {
		ToolbarFieldDto dto = new ToolbarFieldDto();

		dto.setId(entity.getFieldId());
		dto.setLabel(entity.getLabel());
		dto.setOperation(entity.getOperation());
		dto.setColumnId(entity.getColumnId());
		dto.setVariableId(entity.getVariableId());
		dto.setWidth(entity.getWidth());

		return dto;
	}

}
