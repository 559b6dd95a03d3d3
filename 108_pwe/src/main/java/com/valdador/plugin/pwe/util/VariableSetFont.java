/*
 * Mutable holder for header and cell font sizes; both are boxed Integers, so an unset size stays
 * null.
 */
package com.valdador.plugin.pwe.util;

public class VariableSetFont {

	private Integer headerFontSize;
	private Integer cellFontSize;

	public Integer getHeaderFontSize() {
		return headerFontSize;
	}

	public void setHeaderFontSize(Integer headerFontSize) {
		this.headerFontSize = headerFontSize;
	}

	public Integer getCellFontSize() {
		return cellFontSize;
	}

	public void setCellFontSize(Integer cellFontSize) {
		this.cellFontSize = cellFontSize;
	}
}
