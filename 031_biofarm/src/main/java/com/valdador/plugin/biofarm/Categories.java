package com.valdador.plugin.biofarm;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

/**
 * Categories are shown by translated name; each constant holds a translation key.
 */
public enum Categories implements Category {

	SAP("categories.sap");

	private String name;

	Categories(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		Translator translator = Translators.get(Categories.class);
		LocalizedString text = new LocalizedString(name, translator);
		return text.getOptional();
	}
}
