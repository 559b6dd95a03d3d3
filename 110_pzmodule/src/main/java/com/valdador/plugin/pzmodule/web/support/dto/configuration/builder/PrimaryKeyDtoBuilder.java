/*
 * Contract for converting a PrimaryKey entity, with its name and type, into a PrimaryKeyDto.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.PrimaryKeyDto;
import com.valdador.plugin.pzmodule.model.configuration.PrimaryKey;

public interface PrimaryKeyDtoBuilder {
	PrimaryKeyDto build(PrimaryKey entity);
}
