/*
 * Pairs each parameter definition of a component with the declared value of the same id and
 * produces one IntegrationComponentParameter per definition;
 * IntegrationComponentParameterValueBuilder builds each value list.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.object.IntegrationComponentParameter;
import com.valdador.pwfl.component.ParameterDefinition;
import com.valdador.pwfl.workflow.component.declaration.ParameterDeclaration;
import com.valdador.pwfl.workflow.component.declaration.ParameterValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IntegrationComponentParameterBuilder {

	@Autowired
	private IntegrationComponentParameterValueBuilder integrationComponentParameterValueBuilder;

	public List<IntegrationComponentParameter> build(List<ParameterDefinition<?>> parameterDefinitions, Map<String, ParameterDeclaration> parameterDeclarations) {
		List<IntegrationComponentParameter> parameters = new ArrayList<IntegrationComponentParameter>();
		// The definitions, not the declarations, set the order and count of the result, and a null
		// or empty definition list gives an empty list. The declaration map is read only when
		// there are definitions, and it must then be non-null.
		if (CollectionUtils.isNotEmpty(parameterDefinitions)) {
			for (ParameterDefinition<?> parameterDefinition : parameterDefinitions) {
				ParameterDeclaration parameterDeclaration = parameterDeclarations.get(parameterDefinition.getId());
				parameters.add(build(parameterDefinition, parameterDeclaration));
			}
		}
		return parameters;
	}

	public IntegrationComponentParameter build(ParameterDefinition<?> parameterDefinition, ParameterDeclaration parameterDeclaration) {
		IntegrationComponentParameter parameter = new IntegrationComponentParameter();
		parameter.setName(parameterDefinition.getName());
		// A definition that was never declared still yields a parameter with its name, with the
		// array flag and value left at their defaults.
		if (parameterDeclaration != null) {
			parameter.setArray(parameterDeclaration.isArray());
			parameter.setValue(buildValue(parameterDeclaration));
		}
		return parameter;
	}

	private List<ParameterValue> buildValue(ParameterDeclaration parameterDeclaration) {
		return integrationComponentParameterValueBuilder.build(parameterDeclaration);
	}

}
