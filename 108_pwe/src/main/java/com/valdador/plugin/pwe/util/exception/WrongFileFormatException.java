/*
 * Checked IOException subtype, so existing IOException handlers catch it; only the default
 * constructor exists, with no message or cause.
 */
package com.valdador.plugin.pwe.util.exception;

import java.io.IOException;

public class WrongFileFormatException extends IOException {
	
	private static final long serialVersionUID = 9182546258130056412L;

}
