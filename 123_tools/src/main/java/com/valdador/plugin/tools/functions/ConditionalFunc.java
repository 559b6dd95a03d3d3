/*
 * Exposes two workflow functions that return one of two arguments depending on a Boolean, one for
 * strings and one for integers.
 */
package com.valdador.plugin.tools.functions;

import com.valdador.pwfl.core.function.annotation.Function;
import com.valdador.pwfl.core.function.annotation.Functions;
import com.valdador.pwfl.core.function.annotation.FunctionsScript;

@Functions
@FunctionsScript("/scripts/functions/conditional-functions.js")
public class ConditionalFunc {

	@Function
	public String conditionalString(Boolean conditional, String trueParam, String falseParam) {
		// The Boolean is unboxed here, so a null condition throws NullPointerException. The chosen
		// argument is returned unchanged, including null.
		return conditional ? trueParam : falseParam;
	}

	@Function
	public Integer conditionalInteger(Boolean conditional, Integer trueParam, Integer falseparam) {
		// Both branches are Integer, so the result is not unboxed and a null chosen value comes
		// back as null.
		return conditional ? trueParam : falseparam;
	}
}
