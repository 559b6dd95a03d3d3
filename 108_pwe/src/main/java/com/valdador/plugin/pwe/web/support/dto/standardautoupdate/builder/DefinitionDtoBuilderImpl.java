/*
 * Maps an auto-update Definition to a DefinitionDto. The id comes from the caller, and type,
 * taskName, name and descr are copied from the definition, which must not be null.
 */
package com.valdador.plugin.pwe.web.support.dto.standardautoupdate.builder;

import com.talrarex.util.form.autoupdate.Definition;
import com.valdador.plugin.pwe.web.support.dto.standardautoupdate.DefinitionDto;

import org.springframework.stereotype.Component;

@Component("standardAutoUpdateDefinitionDtoBuilder")
public class DefinitionDtoBuilderImpl implements DefinitionDtoBuilder {

	@Override
	public DefinitionDto build(Long id, Definition definition) {
		DefinitionDto dto = new DefinitionDto();
		dto.setId(id);
		dto.setType(definition.getType());
		dto.setTaskName(definition.getTaskName());
		dto.setName(definition.getName());
		dto.setDescription(definition.getDescr());
		return dto;
	}
}
