/*
 * Single-constant category whose display name is looked up on every getName call, using a
 * Translator obtained for this class.
 */
package com.valdador.plugin.datasource.excel;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

/**
 * Component categories for plugin
 *
 */
public enum Categories implements Category {
	EXCEL("categories.excel");

	private String name;

	private Categories(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		// The stored name is a translation key, not display text.
		Translator translator = Translators.get(Categories.class);
		LocalizedString text = new LocalizedString(name, translator);
		return text.getOptional();
	}
}
