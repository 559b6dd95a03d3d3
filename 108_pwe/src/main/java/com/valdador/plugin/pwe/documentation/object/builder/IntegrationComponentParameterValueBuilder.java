/*
 * Normalises a parameter declaration into a list of ParameterValue, whether it holds one value or
 * many.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.pwfl.workflow.component.declaration.ArrayParameterDeclaration;
import com.valdador.pwfl.workflow.component.declaration.ParameterDeclaration;
import com.valdador.pwfl.workflow.component.declaration.ParameterValue;
import com.valdador.pwfl.workflow.component.declaration.SingleParameterDeclaration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class IntegrationComponentParameterValueBuilder {

	public List<ParameterValue> build(ParameterDeclaration parameterDeclaration) {
		// A declaration counts as array or single only when its isArray flag and its runtime class
		// agree. A mismatch, such as isArray true on a SingleParameterDeclaration, falls through
		// to the empty list. The declaration must be non-null, since isArray is called on it.
		if (isArrayParameterDeclaration(parameterDeclaration)) {
			ArrayParameterDeclaration arrayParameterDeclaration = (ArrayParameterDeclaration) parameterDeclaration;
			return arrayParameterDeclaration.getValue();
		} else if (isSingleParameterDeclaration(parameterDeclaration)) {
			SingleParameterDeclaration singleParameterDeclaration = (SingleParameterDeclaration) parameterDeclaration;
			// Arrays.asList gives a fixed-size one-element list, while the array branch returns
			// whatever list getValue yields.
			return Arrays.asList(singleParameterDeclaration.getValue());
		} else {
			return new ArrayList<ParameterValue>();
		}
	}

	private boolean isArrayParameterDeclaration(ParameterDeclaration parameterDeclaration) {
		return parameterDeclaration.isArray() && parameterDeclaration instanceof ArrayParameterDeclaration;
	}

	private boolean isSingleParameterDeclaration(ParameterDeclaration parameterDeclaration) {
		return !parameterDeclaration.isArray() && parameterDeclaration instanceof SingleParameterDeclaration;
	}

}
