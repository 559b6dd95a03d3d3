/*
 * Lists the fixed categories a component can be placed in. Each constant holds a message key
 * rather than display text, and getName turns that key into a localized label through one
 * Translator that all the constants share.
 */
package com.valdador.lm.categories;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {
	APPEARANCE("categories.appearance"),
	GENERAL("categories.general"),
	COMMENTS("categories.comments"),
	DATABASE("categories.database"),
	DOCUMENTS("categories.documents"),
	USER("categories.user"),
	TABLE("categories.table"),
	CLIENT("categories.client");
	
	/**
	 * Static, so one lookup serves every constant; it stays null until the first getName call
	 * fills it.
	 */
	private static Translator translator;
	
	private String name;
	
	private Categories(String name) {
		this.name = name;
	}
	
	@Override
	public String getName() {
		// Lazy lookup: Translators.get runs on the first call only, and every later call on any
		// constant reuses the cached instance.
		if(null == translator) {
			translator = Translators.get(Categories.class);
		}
		return translator.getMessage(name);
	}
}
