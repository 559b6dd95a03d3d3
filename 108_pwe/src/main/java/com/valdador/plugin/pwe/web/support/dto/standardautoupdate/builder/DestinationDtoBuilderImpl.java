/*
 * Copies a Destination's value into varId and its descr into description, and returns a new
 * DestinationDto on each call, matching the data-source builder field for field.
 */
package com.valdador.plugin.pwe.web.support.dto.standardautoupdate.builder;

import com.talrarex.util.form.autoupdate.Destination;
import com.valdador.plugin.pwe.web.support.dto.standardautoupdate.DestinationDto;

import org.springframework.stereotype.Component;

@Component
public class DestinationDtoBuilderImpl implements DestinationDtoBuilder {

	@Override
	public DestinationDto build(Destination destination) {
		DestinationDto dto = new DestinationDto();
		dto.setVarId(destination.getValue());
		dto.setDescription(destination.getDescr());
		return dto;
	}
}
