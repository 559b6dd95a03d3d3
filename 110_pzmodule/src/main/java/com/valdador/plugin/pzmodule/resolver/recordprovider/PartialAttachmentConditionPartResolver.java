/*
 * Contract for turning a configuration and one condition part into a SQL condition string.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;

public interface PartialAttachmentConditionPartResolver {

	String resolve(ConfigurationDto configuration, Object part);

}
