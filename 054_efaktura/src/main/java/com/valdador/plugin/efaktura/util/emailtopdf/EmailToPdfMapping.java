package com.valdador.plugin.efaktura.util.emailtopdf;

import java.util.HashMap;

/**
 * Values of the PDF template's placeholders, by the mail property's name.
 */
public class EmailToPdfMapping extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;

	public void addValue(EmailProperty property, String value) {
		put(property.getName(), value);
	}
}
