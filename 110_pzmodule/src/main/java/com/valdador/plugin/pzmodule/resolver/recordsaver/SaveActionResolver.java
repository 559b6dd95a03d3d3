/*
 * Builds the full list of save actions for a configuration.
 */
package com.valdador.plugin.pzmodule.resolver.recordsaver;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionDto;

import java.util.List;

public interface SaveActionResolver {

	List<SaveActionDto> resolve(ConfigurationDto configuration);

}
