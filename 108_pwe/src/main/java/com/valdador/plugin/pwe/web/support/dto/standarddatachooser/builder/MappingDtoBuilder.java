/*
 * Copies id, descr, varId and display from a Mappings source object into a new MappingDto.
 */
package com.valdador.plugin.pwe.web.support.dto.standarddatachooser.builder;

import com.talrarex.util.form.datachooser.Mappings;
import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.MappingDto;

import org.springframework.stereotype.Component;

@Component
public class MappingDtoBuilder {

	public MappingDto build(Mappings mapping) {
		final MappingDto dto = new MappingDto();

		dto.setId(mapping.getId());
		dto.setDescription(mapping.getDescr());
		dto.setVarId(mapping.getVarId());
		dto.setDisplay(mapping.getDisplay());
		// verify is not read from the source, so every built mapping starts with it set to false.
		dto.setVerify(false);

		return dto;
	}

}
