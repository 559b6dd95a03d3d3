/*
 * Contract for turning a data-chooser Definition, plus an id supplied by the caller, into a
 * DefinitionDto.
 */
package com.valdador.plugin.pwe.web.support.dto.standarddatachooser.builder;

import com.talrarex.util.form.datachooser.Definition;
import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.DefinitionDto;

public interface DefinitionDtoBuilder {
	DefinitionDto build(Long id, Definition definition);
}
