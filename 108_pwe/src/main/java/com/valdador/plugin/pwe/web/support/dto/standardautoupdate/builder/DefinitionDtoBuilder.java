/*
 * Contract for turning an auto-update Definition, plus an id supplied by the caller, into a
 * DefinitionDto.
 */
package com.valdador.plugin.pwe.web.support.dto.standardautoupdate.builder;

import com.talrarex.util.form.autoupdate.Definition;
import com.valdador.plugin.pwe.web.support.dto.standardautoupdate.DefinitionDto;

public interface DefinitionDtoBuilder {
	DefinitionDto build(Long id, Definition definition);
}
