/*
 * Builds the definition part of a data chooser DTO from a Definition source, copying its
 * classpath, descr and name.
 */
package com.valdador.plugin.pwe.web.support.dto.standarddatachooser.builder;

import com.talrarex.util.form.datachooser.Definition;
import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.StandardDataChooserDefinitionDto;

import org.springframework.stereotype.Component;

@Component
public class StandardDataChooserDefinitionDtoBuilder {

	public StandardDataChooserDefinitionDto build(Long id,
			Definition definition) {
		final StandardDataChooserDefinitionDto dto = new StandardDataChooserDefinitionDto();

		// The id comes from the caller, not from Definition; StandardDataChooserDtoBuilder passes
		// the same id it puts on the outer DTO.
		dto.setId(id);
		dto.setClasspath(definition.getClasspath());
		dto.setDescription(definition.getDescr());
		dto.setName(definition.getName());

		return dto;
	}

}
