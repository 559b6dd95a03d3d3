/*
 * Unchecked exception for license data that is missing or malformed; the no-argument form uses a
 * fixed default message.
 */
package com.valdador.plugin.framework.license.upload;

public class LicenseInvalidException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public LicenseInvalidException(String message) {
		super(message);
	}
	
	public LicenseInvalidException() {
		super("Brak załadowanego pliku licencyjnego lub jest on niepoprawny.");
	}
}
