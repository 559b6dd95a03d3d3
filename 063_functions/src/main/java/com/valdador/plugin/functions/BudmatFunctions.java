/*
 * Provides one case-sensitive substring test, annotated as a function and linked by
 * @FunctionsScript to the budmat-functions.js script path.
 */
package com.valdador.plugin.functions;

import com.valdador.pwfl.core.function.annotation.Function;
import com.valdador.pwfl.core.function.annotation.Functions;
import com.valdador.pwfl.core.function.annotation.FunctionsScript;

@Functions
@FunctionsScript("/functions/budmat-functions.js")
public class BudmatFunctions {

	@Function
	public boolean contains(final String value, final String searchValue) {

		// String.contains is true for an empty searchValue and throws NullPointerException when
		// either argument is null.
		return value.contains(searchValue);
	}

}
