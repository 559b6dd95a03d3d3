/*
 * Checked exception with no state and only the implicit default constructor.
 */
package com.valdador.plugin.efaktura.util.exception;

public class IndexesMappingException extends Exception {

	private static final long serialVersionUID = 1L;

}
