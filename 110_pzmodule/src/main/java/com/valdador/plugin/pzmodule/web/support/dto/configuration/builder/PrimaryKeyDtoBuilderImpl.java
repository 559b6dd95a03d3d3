/*
 * Maps a PrimaryKey entity to a PrimaryKeyDto by copying its name and type.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.PrimaryKeyDto;
import com.valdador.plugin.pzmodule.model.configuration.PrimaryKey;

import org.springframework.stereotype.Component;

@Component
public class PrimaryKeyDtoBuilderImpl implements PrimaryKeyDtoBuilder {

	@Override
	public PrimaryKeyDto build(PrimaryKey entity) {
		// There is no null guard here, so a null entity throws NullPointerException at getName.
		PrimaryKeyDto dto = new PrimaryKeyDto();
		dto.setName(entity.getName());
		dto.setType(entity.getType());
		return dto;
	}

}
