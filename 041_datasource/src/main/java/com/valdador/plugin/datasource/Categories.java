/*
 * Supplies the one category the text data source is listed under, and gives its display name as a
 * translation of its key, looked up per call.
 */
package com.valdador.plugin.datasource;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {
	TEXT("categories.text");

	private final String name;

	private Categories(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		Translator translator = Translators.get(Categories.class);
		LocalizedString text = new LocalizedString(name, translator);
		return text.getOptional();
	}

}
