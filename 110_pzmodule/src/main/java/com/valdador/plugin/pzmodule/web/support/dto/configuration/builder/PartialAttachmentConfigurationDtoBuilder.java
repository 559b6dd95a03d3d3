/*
 * Contract for converting a PartialAttachmentConfiguration entity into a
 * PartialAttachmentConfigurationDto; the entity is the only input and the dto is the result.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.PartialAttachmentConfigurationDto;
import com.valdador.plugin.pzmodule.model.configuration.PartialAttachmentConfiguration;

public interface PartialAttachmentConfigurationDtoBuilder {
	PartialAttachmentConfigurationDto build(PartialAttachmentConfiguration partialAttachmentConfiguration);
}
