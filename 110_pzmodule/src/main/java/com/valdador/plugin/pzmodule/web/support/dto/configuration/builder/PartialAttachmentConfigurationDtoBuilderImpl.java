/*
 * Copies the six partial-attachment settings from the entity onto a new DTO. A null entity still
 * yields a DTO, with all fields left at their defaults, so callers never get null back.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.PartialAttachmentConfigurationDto;
import com.valdador.plugin.pzmodule.model.configuration.PartialAttachmentConfiguration;

import org.springframework.stereotype.Component;

@Component
public class PartialAttachmentConfigurationDtoBuilderImpl implements PartialAttachmentConfigurationDtoBuilder {

	@Override
	public PartialAttachmentConfigurationDto build(PartialAttachmentConfiguration entity) {
		PartialAttachmentConfigurationDto dto = new PartialAttachmentConfigurationDto();

		if (entity != null) {
			dto.setAllowNegative(entity.getAllowNegative());
			dto.setShowNegative(entity.getShowNegative());
			dto.setAmountColumnId(entity.getAmountColumnId());
			dto.setControlSubflows(entity.getControlSubflows());
			dto.setShowMySeparated(entity.getShowMySeparated());
			dto.setValidate(entity.getValidate());
		}

		return dto;
	}

}
