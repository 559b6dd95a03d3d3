/*
 * Supplies the workflow component category; its display name is translated each time getName is
 * called.
 */
package com.valdador.plugin.drosed;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category{
	DROSED("DROSED WebService");
	
	private static Translator translator;
	private String name;
	
	private Categories(String name){
		this.name = name;
	}
	
	@Override
	public String getName() {
		// The translator is looked up on first use and then cached in a static field shared by
		// every constant.
		if(null == translator){
			translator = Translators.get(Categories.class);
		}
		LocalizedString text = new LocalizedString(this.name , translator );
		return text.getOptional();
	}
	
}
