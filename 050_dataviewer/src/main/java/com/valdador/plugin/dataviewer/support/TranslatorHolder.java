/*
 * Returns the Translator registered under this plugin's fixed key, on each call.
 */
package com.valdador.plugin.dataviewer.support;

import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public class TranslatorHolder {

	public static Translator get() {
		return Translators.get("com.valdador.plugin-data-viewer");
	}
}
