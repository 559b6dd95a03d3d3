/*
 * Checked exception for failures while saving settings, built from a message.
 */
package com.valdador.plugin.pzmodule.exception;

public class SaveSettingsException extends Exception {

	private static final long serialVersionUID = 4150051855791511268L;
	
	public SaveSettingsException(String message) {
		super(message);
	}
}
