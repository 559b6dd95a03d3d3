/*
 * Creates a Difference whose description is a translated message pattern filled in by
 * java.text.MessageFormat.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import java.text.MessageFormat;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DifferenceBuilder {

	@Autowired
	private TranslatorService translatorService;
	
	public Difference build(String key, Object... arguments) {
		String pattern = translatorService.translateMessage(key);
		// MessageFormat replaces {0}, {1} and so on with the arguments in order, e.g. "Field {0}
		// removed" with "x" gives "Field x removed"; single quotes in the translated pattern act
		// as escapes.
		String description = MessageFormat.format(pattern, arguments);
		return build(description);
	}
	
	private Difference build(String description) {
		Difference difference = new Difference();
		difference.setDescription(description);
		return difference;
	}
}
