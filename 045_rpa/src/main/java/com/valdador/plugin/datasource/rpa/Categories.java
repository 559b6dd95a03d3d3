/*
 * Supplies the one component category for this plugin, and getName resolves its translation key
 * through the Categories translator on every call instead of caching the text.
 */
package com.valdador.plugin.datasource.rpa;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {
	
	RPA("categories.rpa");

	private final String name;
	
	Categories(String name) {
		this.name = name;
	}
	
	@Override
	public String getName() {
		Translator translator = Translators.get(Categories.class);
		LocalizedString text = new LocalizedString(this.name, translator);
		return text.getOptional();
	}
}
