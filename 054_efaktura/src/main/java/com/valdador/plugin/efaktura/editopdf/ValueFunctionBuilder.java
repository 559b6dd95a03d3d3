/*
 * Turns a function definition such as name(p1,p2) into a ValueFunction holding the name and its
 * parameter list. The name is the text before the first opening parenthesis. The parameters are
 * the text between that parenthesis and the last closing one, split on commas, with \, kept as a
 * literal comma through a placeholder.
 */
package com.valdador.plugin.efaktura.editopdf;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class ValueFunctionBuilder {

	/* -------------------------------------------- CONSTANTS -------------------------------------------- */
	
	private static final String PARAMETERS_PREFIX = "(";
	private static final String PARAMETERS_POSTFIX = ")";

	private static final String PARAMETERS_SEPARATOR_ESCAPE = "\\,";
	private static final String PARAMETERS_SEPARATOR_REPLACEMENT = "@PARAMETERS_SEPARATOR_REPLACEMENT@";
	private static final String PARAMETERS_SEPARATOR = ",";

	/* -------------------------------------------- PUBLIC -------------------------------------------- */

	public ValueFunction build(String functionDefinition) {

		ValueFunction function = new ValueFunction();
		
		function.setName(buildName(functionDefinition));
		function.setParameters(buildParameters(functionDefinition));
				
		return function;
	}

	/* -------------------------------------------- PRIVATE -------------------------------------------- */

	private String buildName(String functionDefinition) {
		
		// Without an opening parenthesis, the whole definition becomes the name and
		// buildParameters finds nothing, because substringAfter then returns an empty string.
		return StringUtils.substringBefore(functionDefinition, PARAMETERS_PREFIX);
		
	}

	private List<String> buildParameters(String functionDefinition) {

		List<String> parameters = new ArrayList<String>();

		String parametersDefinition = buildParametersDefinition(functionDefinition);

		if (StringUtils.isNotEmpty(parametersDefinition)) {

			// Limit -1 keeps trailing empty strings, so g(a,) gives a and an empty parameter,
			// while g() gives no parameters at all.
			String[] splitted = parametersDefinition.split(PARAMETERS_SEPARATOR, -1);

			for (String parameterDefinition : splitted) {
				parameters.add(buildParameter(parameterDefinition));
			}

		}

		return parameters;
	}

	private String buildParametersDefinition(String functionDefinition) {

		String part = StringUtils.substringAfter(functionDefinition, PARAMETERS_PREFIX);
		part = StringUtils.substringBeforeLast(part, PARAMETERS_POSTFIX);
			
		// Example: g(1\,5,x) reduces to 1\,5,x, the escaped comma is masked, and the split yields
		// the parameters 1,5 and x once the comma is restored.
		return StringUtils.replace(part, PARAMETERS_SEPARATOR_ESCAPE, PARAMETERS_SEPARATOR_REPLACEMENT);
		
	}
	
	private String buildParameter(String parameterDefinition) {
		return StringUtils.replace(parameterDefinition, PARAMETERS_SEPARATOR_REPLACEMENT, PARAMETERS_SEPARATOR);
	}

	
}
