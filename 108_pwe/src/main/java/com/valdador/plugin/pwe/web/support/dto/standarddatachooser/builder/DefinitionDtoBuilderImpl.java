/*
 * Maps a data-chooser Definition to a DefinitionDto under the bean name
 * standardDataChooserDefinitionDtoBuilder. The id comes from the caller, and classpath, descr and
 * name come from the definition, which must not be null.
 */
package com.valdador.plugin.pwe.web.support.dto.standarddatachooser.builder;

import com.talrarex.util.form.datachooser.Definition;
import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.DefinitionDto;

import org.springframework.stereotype.Component;

@Component("standardDataChooserDefinitionDtoBuilder")
public class DefinitionDtoBuilderImpl implements DefinitionDtoBuilder {

	@Override
	public DefinitionDto build(Long id, Definition definition) {
		DefinitionDto dto = new DefinitionDto();
		dto.setId(id);
		dto.setClasspath(definition.getClasspath());
		dto.setDescription(definition.getDescr());
		dto.setName(definition.getName());
		return dto;
	}

}
