package com.valdador.plugin.indexsync.translation;

import com.valdador.pwfl.translation.Translators;

import org.springframework.stereotype.Component;

/**
 * The plugin's messages in the current user's language.
 */
@Component
public class Translator {

	/**
	 * The message pattern of the key, arguments not put in; the key itself when there is none.
	 */
	public String translateMessage(String key) {
		return Translators.get(Translator.class).getMessage(key);
	}

}
