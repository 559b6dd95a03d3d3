// Stands in for the workflow server's TranslatorRegistry: the translators of the plugins, by plugin key and by package.
package com.valdador.pwfl.translation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.MessageSource;

/** One registry for the whole server; every instance sees the same translators. */
public class TranslatorRegistry {

	private static final Map<String, Translator> BY_KEY = new ConcurrentHashMap<String, Translator>();
	private static final Map<String, String> KEY_BY_PACKAGE = new ConcurrentHashMap<String, String>();

	/** Registers the messages of a plugin under its key; its classes are those in the package and below. */
	public void register(String pluginKey, String packageName, MessageSource messages) {
		BY_KEY.put(pluginKey, new MessageSourceTranslator(messages));
		KEY_BY_PACKAGE.put(packageName, pluginKey);
	}

	public void unregister(String pluginKey) {
		BY_KEY.remove(pluginKey);
		KEY_BY_PACKAGE.values().removeIf(pluginKey::equals);
	}

	/** The plugin's translator; a plugin without registered messages gets the empty translator. */
	public Translator get(String pluginKey) {
		return BY_KEY.getOrDefault(pluginKey, EmptyTranslator.INSTANCE);
	}

	/** The translator of the plugin whose package (the longest registered one) holds the class. */
	public Translator get(Class<?> type) {
		String name = type.getName();
		String best = null;
		for (String packageName : KEY_BY_PACKAGE.keySet()) {
			if (name.startsWith(packageName + ".") && (best == null || packageName.length() > best.length())) {
				best = packageName;
			}
		}
		return best == null ? EmptyTranslator.INSTANCE : get(KEY_BY_PACKAGE.get(best));
	}
}
