/*
 * Signals an unknown data supplier id, with a plain message plus a localized message key that is
 * given the id as its argument.
 */
package com.valdador.plugin.dataviewer.service.datasupplier;

import com.valdador.plugin.dataviewer.support.TranslatorHolder;
import com.valdador.pwfl.SystemException;
import com.valdador.pwfl.translation.Translator;

public class DataSupplierNotExistsException extends SystemException {

	private static final long serialVersionUID = 1L;

	/**
	 * Fetched once when the class loads and shared by all instances.
	 */
	private static Translator translator = TranslatorHolder.get();

	public DataSupplierNotExistsException(String id) {
		super("Data supplier [" + id + "] does not exist.", translator);
		localizedMessage("data.viewer.datasupplier.notexists", new Object[] {id});
	}
}
