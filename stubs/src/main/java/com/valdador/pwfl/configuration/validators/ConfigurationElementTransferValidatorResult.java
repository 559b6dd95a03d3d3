// Stands in for the workflow server's ConfigurationElementTransferValidatorResult: a problem found before a configuration transfer.
package com.valdador.pwfl.configuration.validators;

public class ConfigurationElementTransferValidatorResult {

	private final boolean error;
	private final String message;

	private ConfigurationElementTransferValidatorResult(boolean error, String message) {
		this.error = error;
		this.message = message;
	}

	public static ConfigurationElementTransferValidatorResult error(String message) {
		return new ConfigurationElementTransferValidatorResult(true, message);
	}

	public boolean isError() {
		return error;
	}

	public String getMessage() {
		return message;
	}
}
