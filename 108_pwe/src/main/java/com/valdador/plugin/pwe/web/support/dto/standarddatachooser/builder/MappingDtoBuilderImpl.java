/*
 * Copies a Mappings entry's id, descr, varId and display into a new MappingDto, one per call.
 */
package com.valdador.plugin.pwe.web.support.dto.standarddatachooser.builder;

import com.talrarex.util.form.datachooser.Mappings;
import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.MappingDto;

import org.springframework.stereotype.Component;

@Component
public class MappingDtoBuilderImpl implements MappingDtoBuilder {

	@Override
	public MappingDto build(Mappings mapping) {
		MappingDto dto = new MappingDto();
		dto.setId(mapping.getId());
		dto.setDescription(mapping.getDescr());
		dto.setVarId(mapping.getVarId());
		dto.setDisplay(mapping.getDisplay());
		// Every built mapping starts with verify set to false, because nothing is read from the
		// source entry for this field.
		dto.setVerify(false);
		return dto;
	}

}
