/*
 * Turns a file's raw bytes into Segments grouped by section.
 */
package com.valdador.plugin.efaktura.editopdf;

public interface EdiToSegmentsParser {

	/* ------------------------------------ PUBLIC ------------------------------------ */
	
	Segments parse(byte[] fileBytes);
	
}
