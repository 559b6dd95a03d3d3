/*
 * Unchecked exception, carrying a message, for a trials file that is missing or fails its date
 * check.
 */
package com.valdador.plugin.framework.license.trial;

public class InvalidTrialLicenseFile extends RuntimeException {

	public InvalidTrialLicenseFile(String message) {
		super(message);
	}
}
