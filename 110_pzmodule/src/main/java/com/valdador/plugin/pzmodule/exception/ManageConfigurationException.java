/*
 * Checked exception for configuration management failures, built from a message string.
 */
package com.valdador.plugin.pzmodule.exception;

public class ManageConfigurationException extends Exception {

	private static final long serialVersionUID = -6644386436543111587L;
	
	public ManageConfigurationException(String message) {
		super(message);
	}
}
