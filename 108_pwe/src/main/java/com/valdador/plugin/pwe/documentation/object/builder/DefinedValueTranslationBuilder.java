/*
 * Turns the name of a predefined value into readable documentation text. DefinedValue.getByName
 * resolves the raw value to an enum constant, and each constant handled below has its own message
 * key. Every other constant returns the input unchanged, so literal values pass through exactly as
 * written.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.enumeration.DefinedValue;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefinedValueTranslationBuilder {

	/**
	 * Each key is its DefinedValue constant name in lower case under the same prefix, so adding a
	 * constant needs both a key here and a case in build.
	 */
	private static final String CURRENT_DATE = "pwe.documentation.text.definedvalue.currentdate";
	private static final String CURRENT_TIME = "pwe.documentation.text.definedvalue.currenttime";
	private static final String INITIATOR = "pwe.documentation.text.definedvalue.initiator";
	private static final String INITIATOR_FULL_NAME = "pwe.documentation.text.definedvalue.initiatorfullname";
	private static final String INITIATOR_FULL_NAME_REVERSED = "pwe.documentation.text.definedvalue.initiatorfullnamereversed";
	private static final String ROLE_ID = "pwe.documentation.text.definedvalue.roleid";
	private static final String RRRR = "pwe.documentation.text.definedvalue.rrrr";
	private static final String RR = "pwe.documentation.text.definedvalue.rr";
	private static final String MM = "pwe.documentation.text.definedvalue.mm";
	private static final String DD = "pwe.documentation.text.definedvalue.dd";
	private static final String SEQUENCER = "pwe.documentation.text.definedvalue.sequencer";
	private static final String USERNAME = "pwe.documentation.text.definedvalue.username";
	private static final String USERFULLNAME = "pwe.documentation.text.definedvalue.userfullname";
	private static final String USERFULLNAMEREVERSED = "pwe.documentation.text.definedvalue.userfullnamereversed";

	@Autowired
	private TranslatorService translatorService;

	/**
	 * Constants without a case fall to default, which returns the raw input instead of a
	 * translation, e.g. a literal "abc" comes back as "abc".
	 */
	public String build(String value) {
		switch (DefinedValue.getByName(value)) {
		case CURRENTDATE:
			return translatorService.translateMessage(CURRENT_DATE);
		case CURRENTTIME:
			return translatorService.translateMessage(CURRENT_TIME);
		case INITIATOR:
			return translatorService.translateMessage(INITIATOR);
		case INITIATORFULLNAME:
			return translatorService.translateMessage(INITIATOR_FULL_NAME);
		case INITIATORFULLNAMEREVERSED:
			return translatorService.translateMessage(INITIATOR_FULL_NAME_REVERSED);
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
		case USERFULLNAME:
			return translatorService.translateMessage(USERFULLNAME);
		case USERFULLNAMEREVERSED:
			return translatorService.translateMessage(USERFULLNAMEREVERSED);
		default:
			return value;
		}
	}
}
