/*
 * Copies the five JavaScriptActions values (boxReady, select, deselect, attach, detach) one by one
 * into a new JavaScriptActionsDto.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.JavaScriptActionsDto;
import com.valdador.plugin.pzmodule.model.configuration.JavaScriptActions;

import org.springframework.stereotype.Component;

@Component
public class JavaScriptActionsDtoBuilderImpl implements JavaScriptActionsDtoBuilder {

	@Override
	public JavaScriptActionsDto build(JavaScriptActions entity) {
		JavaScriptActionsDto dto = new JavaScriptActionsDto();

		// A null entity still yields a non-null dto with all five values unset, so callers need no
		// null check.
		if (entity != null) {
			dto.setBoxReady(entity.getBoxReady());
			dto.setSelect(entity.getSelect());
			dto.setDeselect(entity.getDeselect());
			dto.setAttach(entity.getAttach());
			dto.setDetach(entity.getDetach());
		}

		return dto;
	}

}
