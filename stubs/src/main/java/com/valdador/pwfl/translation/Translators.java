// Stands in for the workflow server's Translators: static access to the translators.
package com.valdador.pwfl.translation;

import com.valdador.pwfl.i18n.MessageHelper;

import java.util.ArrayList;
import java.util.List;

public final class Translators {

	private static final TranslatorRegistry REGISTRY = new TranslatorRegistry();

	private Translators() {
	}

	public static Translator get(String pluginKey) {
		return REGISTRY.get(pluginKey);
	}

	public static Translator get(Class<?> type) {
		return REGISTRY.get(type);
	}

	/** The server's own translators. */
	public static List<Translator> getAll(TranslatorScope scope) {
		List<Translator> translators = new ArrayList<Translator>();
		translators.add(MessageHelper.translator());
		return translators;
	}
}
