/*
 * Checked exception carrying an already translated message when adding or editing a translation
 * fails.
 */
package com.valdador.plugin.indexsync.exception;

public class ManageTranslationException extends Exception {

	private static final long serialVersionUID = -800862230728821964L;
	
	public ManageTranslationException(String message) {
		super(message);
	}

}
