/*
 * Lists the palette categories that workflow tasks are filed under. Each constant carries a
 * translation key that getName turns into display text through a translator shared by the whole
 * enum.
 */
package com.valdador.plugin.categories;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {
	APPEARANCE( "categories.appearance"),
	GENERAL( "categories.general"),
	COMMENTS( "categories.comments"),
	DATABASE( "categories.database"),
	DOCUMENTS( "categories.documents"),
	USER( "categories.user"),
	TABLE( "categories.table"),
	CURRENCY( "categories.currency"),
	CUSTOM_DRGERARD( "categories.custom.drgerard"),
	CUSTOM_ELECTROLUX("categories.custom.electrolux"),
	PLUGIN_ELECTROLUX("categories.custom.electrolux_plugins"),
	CUSTOM_GRUPA_CICHY("categories.custom.grupa_cichy"),
	CUSTOM_BUDMAT("categories.custom.budmat"),
	CUSTOM_REKEEP("categories.custom.rekeep"),
	CUSTOM_DSS("categories.custom.dss"),
	DSSTOOLS("categories.dsstools"),
	TOOLS("categories.tools"),
	DTW("categories.dtw"),
	CARGOTEC("categories.custom.cargotec"),
	INVOICES("categories.invoices");
	
	/**
	 * Shared by all constants. It is created on the first getName call rather than when the enum
	 * loads.
	 */
	private static Translator translator;
	
	private String name;
	
	private Categories(String name) {
		this.name = name;
	}
	
	@Override
	public String getName() {
		if (null == translator) {
			translator = Translators.get(Categories.class);
		}
		// For GENERAL, the key "categories.general" is looked up through the translator for this
		// enum. The method returns what getOptional gives back for that key.
		LocalizedString text = new LocalizedString(name, translator);
		return text.getOptional();
	}
}
