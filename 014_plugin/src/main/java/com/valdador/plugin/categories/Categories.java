/*
 * Defines the one category constant that DownloadContractorByNip registers under. Its display name
 * is looked up from a translation key each time getName is called.
 */
package com.valdador.plugin.categories;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

/**
 * Provides custom categories for the plugin.
 */
public enum Categories implements Category {
	
	CUSTOM_GRUPA_CICHY("categories.custom.grupa_cichy");
	
	private static Translator translator;
	private String name;
	
	private Categories(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		// The translator is fetched on the first getName call of any constant and then shared by
		// all constants through the static field.
		if (null == Categories.translator) {
			Categories.translator = Translators.get(Categories.class);
		}
		LocalizedString text = new LocalizedString(this.name, Categories.translator);
		return text.getOptional();
	}

}
