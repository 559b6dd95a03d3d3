/*
 * Returns a new list of the parameters whose type name resolves to the accepted
 * SaveActionParameterType, in their original order. The input list is left unchanged, and an empty
 * input gives an empty list.
 */
package com.valdador.plugin.pzmodule.resolver.recordsaver;

import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionParameterDto;
import com.valdador.plugin.pzmodule.api.enumeration.SaveActionParameterType;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class SaveActionParameterResolverImpl implements SaveActionParameterResolver {

	@Override
	public List<SaveActionParameterDto> resolve(List<SaveActionParameterDto> saveActionParameters,
			SaveActionParameterType acceptedParameterType) {
		List<SaveActionParameterDto> parameters = new ArrayList<SaveActionParameterDto>();
		for (SaveActionParameterDto saveActionParameter : saveActionParameters) {
			if (this.shouldAccept(saveActionParameter, acceptedParameterType)) {
				parameters.add(saveActionParameter);
			}
		}
		return parameters;
	}

	private boolean shouldAccept(SaveActionParameterDto saveActionParameter,
			SaveActionParameterType acceptedParameterType) {
		// The type is stored as a name and converted on each check, so the equality compares enum
		// values, not strings.
		return SaveActionParameterType.getByName(saveActionParameter.getType()).equals(acceptedParameterType);
	}

}
