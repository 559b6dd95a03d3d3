/*
 * Filters a save action's parameters, keeping only those whose type matches the accepted parameter
 * type.
 */
package com.valdador.plugin.pzmodule.resolver.recordsaver;

import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionParameterDto;
import com.valdador.plugin.pzmodule.api.enumeration.SaveActionParameterType;

import java.util.List;

public interface SaveActionParameterResolver {

	List<SaveActionParameterDto> resolve(List<SaveActionParameterDto> saveActionParameters,
			SaveActionParameterType acceptedParameterType);

}
