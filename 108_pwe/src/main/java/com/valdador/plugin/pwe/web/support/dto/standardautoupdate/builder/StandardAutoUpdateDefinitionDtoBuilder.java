/*
 * Builds the definition part of an auto-update DTO by copying the type, task name, name and
 * description from the Definition. The id is supplied by the caller and is not read from the
 * Definition itself.
 */
package com.valdador.plugin.pwe.web.support.dto.standardautoupdate.builder;

import com.talrarex.util.form.autoupdate.Definition;
import com.valdador.plugin.pwe.web.support.dto.standardautoupdate.StandardAutoUpdateDefinitionDto;

import org.springframework.stereotype.Component;

@Component
public class StandardAutoUpdateDefinitionDtoBuilder {

	public StandardAutoUpdateDefinitionDto build(Long id, Definition definition) {
		StandardAutoUpdateDefinitionDto dto = new StandardAutoUpdateDefinitionDto();
		dto.setId(id);
		dto.setType(definition.getType());
		dto.setTaskName(definition.getTaskName());
		dto.setName(definition.getName());
		dto.setDescription(definition.getDescr());
		return dto;
	}

}
