/*
 * Checked exception for a failure to set the process context, always created with the same fixed
 * message.
 */
package com.valdador.plugin.pzmodule.exception;

public class SetProcessContextException extends Exception {
	
	private static final long serialVersionUID = -2861569896292777334L;

	public SetProcessContextException() {
		super("Blad ustawiania konteksu procesu");
	}
}
