/*
 * Text lines gathered for one table record; addLine, hasLines and reset wrap add, isEmpty and
 * clear.
 */
package com.valdador.plugin.efaktura.util.recordindex;

import java.util.ArrayList;

public class PdfTableRecord extends ArrayList<String> {
	
	private static final long serialVersionUID = 1L;

	public void addLine(String line) {
		add(line);
	}
	
	public boolean hasLines() {
		return isEmpty() == false;
	}
	
	public void reset() {
		clear();
	}
}
