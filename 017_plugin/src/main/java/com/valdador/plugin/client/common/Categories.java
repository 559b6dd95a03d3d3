/*
 * Provides the invoices category that groups this plugin's actions and scheduled tasks, turning
 * its message key into display text on each getName call.
 */
package com.valdador.plugin.client.common;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {

	INVOICES("categories.invoices");

	private static Translator translator;

	private String name;

	Categories(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		// The translator is loaded lazily once and then shared by every constant.
		if (null == translator) {
			translator = Translators.get(Categories.class);
		}
		LocalizedString text = new LocalizedString(name, translator, new Object[0]);
		return text.getOptional();
	}

}
