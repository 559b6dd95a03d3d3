/*
 * Builds a SaveDto from a Save entity. The customClass and the ask-before-close and
 * ask-before-save flags are copied directly, and the list of actions goes to the injected
 * SaveActionDtoBuilder.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SaveDto;
import com.valdador.plugin.pzmodule.model.configuration.Save;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SaveDtoBuilderImpl implements SaveDtoBuilder {

	@Autowired
	private SaveActionDtoBuilder saveActionDto;

	@Override
	public SaveDto build(Save entity) {
		SaveDto dto = new SaveDto();

		// A null entity returns an empty dto whose actions are never built.
		if (entity != null) {
			dto.setCustomClass(entity.getCustomClass());
			dto.setAskBeforeClose(entity.getAskBeforeClose());
			dto.setAskBeforeSave(entity.getAskBeforeSave());
			dto.setActions(buildActions(entity));
		}

		return dto;
	}

	private List<SaveActionDto> buildActions(Save entity) {
		return saveActionDto.build(entity.getActions());
	}

}
