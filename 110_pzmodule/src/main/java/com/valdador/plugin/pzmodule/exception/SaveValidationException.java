/*
 * Checked exception with only the implicit no-argument constructor, so it carries no message.
 */
package com.valdador.plugin.pzmodule.exception;

public class SaveValidationException extends Exception {

	private static final long serialVersionUID = -4950578497757379474L;
}
