/*
 * Shared string constants: a newline and a distinctive marker string for table text to skip. The
 * private constructor blocks instantiation.
 */
package com.valdador.plugin.efaktura.editopdf;

public class EdiToPdfConstants {

	/* -------------------------------------------- CONSTANTS -------------------------------------------- */

	public static final String NEW_LINE_TEXT = "\n";
	public static final String TABLE_TEXT_TO_SKIP = "@EDI_TO_PDF_TABLE_TEXT_TO_SKIP@";
	
	/* -------------------------------------------- CONSTRUCTOR -------------------------------------------- */

	private EdiToPdfConstants() { }
	
}
