/*
 * Maps save-action entities to DTOs, handing each action's parameter list to an injected parameter
 * builder. It also creates two fixed actions that carry only a type: the partial-attachment type
 * and the used type.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionParameterDto;
import com.valdador.plugin.pzmodule.api.enumeration.SaveActionType;
import com.valdador.plugin.pzmodule.model.configuration.SaveAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SaveActionDtoBuilderImpl implements SaveActionDtoBuilder {

	@Autowired
	private SaveActionParameterDtoBuilder saveActionParameterDtoBuilder;

	@Override
	public List<SaveActionDto> build(List<SaveAction> entities) {
		List<SaveActionDto> dtos = new ArrayList<>();

		if (CollectionUtils.isNotEmpty(entities)) {
			for (SaveAction entity : entities) {
				dtos.add(build(entity));
			}
		}

		return dtos;
	}

	@Override
	public SaveActionDto build(SaveAction entity) {
		SaveActionDto dto = new SaveActionDto();

		dto.setDescription(entity.getDescription());
		dto.setDocumentClassName(entity.getDocumentClassName());
		dto.setHorizontalOrientation(entity.getHorizontalOrientation());
		dto.setSortOrder(entity.getSortOrder());
		dto.setUpdate(entity.getUpdate());
		dto.setTemplateName(entity.getTemplateName());
		dto.setType(entity.getType());
		dto.setUserName(entity.getUserName());
		dto.setParameters(buildParameters(entity));

		return dto;
	}

	@Override
	public SaveActionDto buildPartialAttachment() {
		SaveActionDto dto = new SaveActionDto();

		dto.setType(SaveActionType.PARTIAL_ATTACHMENT.getName());

		return dto;
	}

	@Override
	public SaveActionDto buildUsed() {
		SaveActionDto dto = new SaveActionDto();

		dto.setType(SaveActionType.USED.getName());

		return dto;
	}

	private List<SaveActionParameterDto> buildParameters(SaveAction entity) {
		return saveActionParameterDtoBuilder.build(entity.getParameters());
	}

}
