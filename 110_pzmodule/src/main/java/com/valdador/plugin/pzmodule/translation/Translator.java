/*
 * Contract for turning a message key into text for display.
 */
package com.valdador.plugin.pzmodule.translation;

public interface Translator {

	String translateMessage(String message);
	
}
