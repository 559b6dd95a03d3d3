/*
 * Enum of two component categories that each hold a translation key; getName resolves that key
 * through one translator shared by both constants and returns the localized text.
 */
package com.valdador.plugin.categories;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {

	CUSTOM_ELECTROLUX("categories.custom.electrolux"),
	PLUGIN_ELECTROLUX("categories.custom.electrolux_plugins");

	private String name;
	private static Translator translator;

	private Categories(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		// The translator is loaded on the first getName call and kept in the static field for
		// every later call on either constant.
		if (null == translator) {
			translator = Translators.get(Categories.class);
		}
		LocalizedString text = new LocalizedString(name, translator);
		return text.getOptional();
	}

}
