/*
 * Builds a Difference whose description is a localized message with its arguments filled in.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import java.text.MessageFormat;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DifferenceBuilderImpl implements DifferenceBuilder {

	@Autowired
	private TranslatorService translatorService;

	@Override
	public Difference build(String descriptionMessageId, Object... descriptionArguments) {
		String pattern = translatorService.translateMessage(descriptionMessageId);
		// MessageFormat replaces {0}, {1} and so on with the arguments in order, so pattern
		// "Changed {0}" with "x" gives "Changed x". Single quotes in the pattern act as escapes.
		String description = MessageFormat.format(pattern, descriptionArguments);
		return build(description);
	}

	private Difference build(String description) {
		Difference difference = new Difference();
		difference.setDescription(description);
		return difference;
	}

}
