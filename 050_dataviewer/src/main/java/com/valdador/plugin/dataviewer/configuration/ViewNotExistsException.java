/*
 * Signals a missing view configuration by carrying both a fixed English message and a translatable
 * message key.
 */
package com.valdador.plugin.dataviewer.configuration;

import com.valdador.plugin.dataviewer.support.TranslatorHolder;
import com.valdador.pwfl.SystemException;
import com.valdador.pwfl.translation.Translator;

public class ViewNotExistsException extends SystemException {

	private static final long serialVersionUID = 1L;
	/**
	 * The translator is fetched once when the class loads and is shared by every instance.
	 */
	private static Translator translator = TranslatorHolder.get();

	public ViewNotExistsException(String id) {
		super("Configuration for view [" + id + "] does not exist.", translator);
		// The same id goes to the localized message, so both messages name the same view.
		localizedMessage("data.viewer.configuration.view.notexists", id);
	}
}
