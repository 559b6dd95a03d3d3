/*
 * Copies a Destination's value into varId and its descr into description;
 * StandardAutoUpdateDtoBuilder calls it once for each element of its destination list.
 */
package com.valdador.plugin.pwe.web.support.dto.standardautoupdate.builder;

import com.talrarex.util.form.autoupdate.Destination;
import com.valdador.plugin.pwe.web.support.dto.standardautoupdate.DestinationDto;

import org.springframework.stereotype.Component;

@Component
public class DestinationDtoBuilder {

	public DestinationDto build(Destination destination) {
		DestinationDto dto = new DestinationDto();
		dto.setVarId(destination.getValue());
		dto.setDescription(destination.getDescr());
		return dto;
	}

}
