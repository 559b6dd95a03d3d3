/*
 * Turns a named defined value into its localized label for the documentation. The input string is
 * resolved to a DefinedValue constant, and each known constant maps to its own message key, which
 * TranslatorService translates for display.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.enumeration.DefinedValue;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefinedValueTranslationBuilderImpl implements DefinedValueTranslationBuilder {

	/**
	 * Each constant below is a message key, not display text; the actual label comes from
	 * translatorService.
	 */
	private static final String CURRENT_DATE = "pwe.documentation.text.definedvalue.currentdate";

	private static final String CURRENT_TIME = "pwe.documentation.text.definedvalue.currenttime";

	private static final String INITIATOR = "pwe.documentation.text.definedvalue.initiator";

	private static final String INITIATOR_FULL_NAME = "pwe.documentation.text.definedvalue.initiatorfullname";

	private static final String ROLE_ID = "pwe.documentation.text.definedvalue.roleid";

	private static final String RRRR = "pwe.documentation.text.definedvalue.rrrr";

	private static final String RR = "pwe.documentation.text.definedvalue.rr";

	private static final String MM = "pwe.documentation.text.definedvalue.mm";

	private static final String DD = "pwe.documentation.text.definedvalue.dd";

	private static final String SEQUENCER = "pwe.documentation.text.definedvalue.sequencer";

	private static final String USERNAME = "pwe.documentation.text.definedvalue.username";

	/**
	 * The translator is injected by Spring, so build works only on a container-managed instance.
	 */
	@Autowired
	private TranslatorService translatorService;

	@Override
	public String build(String definedValue) {
		// One constant, one key. Adding a DefinedValue constant needs a new case here, or it falls
		// through to the default.
		switch (DefinedValue.getByName(definedValue)) {
		case CURRENTDATE:
			return translatorService.translateMessage(CURRENT_DATE);
		case CURRENTTIME:
			return translatorService.translateMessage(CURRENT_TIME);
		case INITIATOR:
			return translatorService.translateMessage(INITIATOR);
		case INITIATORFULLNAME:
			return translatorService.translateMessage(INITIATOR_FULL_NAME);
		case ROLEID:
			return translatorService.translateMessage(ROLE_ID);
		case RRRR:
			return translatorService.translateMessage(RRRR);
		case RR:
			return translatorService.translateMessage(RR);
		case MM:
			return translatorService.translateMessage(MM);
		case DD:
			return translatorService.translateMessage(DD);
		case SEQUENCER:
			return translatorService.translateMessage(SEQUENCER);
		case USERNAME:
			return translatorService.translateMessage(USERNAME);
		// Values with no matching case are returned unchanged as the raw name, not translated.
		default:
			return definedValue;
		}

	}
}
