/*
 * Defines the component category that groups this plugin's data source, whose display name comes
 * from a translation key.
 */
package com.valdador.plugin.prndatasources;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {

	PRN_FILES("categories.prn_files");

	private final String name;

	Categories(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		// The key is translated on every call through the translator for this enum's class.
		Translator translator = Translators.get(Categories.class);
		LocalizedString text = new LocalizedString(name, translator);
		return text.getOptional();
	}
}
