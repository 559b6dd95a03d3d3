/*
 * Exposes a single workflow function that spells out a number by passing the value, language and
 * currency symbol straight to an injected conversion service.
 */
package com.valdador.plugin.tools.functions;

import com.valdador.plugin.tools.service.ConvertNumberToWordService;
import com.valdador.pwfl.core.function.annotation.Function;
import com.valdador.pwfl.core.function.annotation.Functions;
import com.valdador.pwfl.core.function.annotation.FunctionsScript;

import java.io.UnsupportedEncodingException;

import org.springframework.beans.factory.annotation.Autowired;

@Functions
@FunctionsScript("/scripts/functions/convert-number-to-word-function.js")
public class ConvertNumberToWord {
	@Autowired
	ConvertNumberToWordService service;

	@Function
	public String convertNumberToWord(Double numberToConvert, String language, String currencySymbol) throws UnsupportedEncodingException {

		// Whatever the service returns or throws is passed through, including the declared
		// UnsupportedEncodingException.
		return service.convert(numberToConvert, language, currencySymbol);
	}
}
