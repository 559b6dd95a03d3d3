/*
 * Spring Validator for GadgetXml and its subclasses: name and url must be non-blank, and each
 * rejection uses code xml.element.empty with the field name as its argument.
 */
package com.valdador.plugin.dashboard.gadget.xml;

import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

public class GadgetXmlValidator implements Validator {

	@Override
	public boolean supports(Class<?> clazz) {
		return GadgetXml.class.isAssignableFrom(clazz);
	}

	@Override
	public void validate(Object target, Errors errors) {
		ValidationUtils.rejectIfEmptyOrWhitespace(errors,
				"name", "xml.element.empty", new Object[] { "name" });
		ValidationUtils.rejectIfEmptyOrWhitespace(errors,
				"url", "xml.element.empty", new Object[] { "url" });
	}

}
