package com.valdador.plugin.plusenadawca;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

/**
 * Plugin categories.
 */
public enum Categories implements Category {

	ENADAWCA("categories.enadawca");

	private static Translator translator;

	private String name;

	private Categories(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		// The translator is looked up on the first getName call and then shared by every constant,
		// so each call after that reuses it.
		if (null == translator) {
			translator = Translators.get(Categories.class);
		}
		// The constructor argument is a translation key, not display text.
		LocalizedString text = new LocalizedString(this.name, translator);
		return text.getOptional();
	}

}
