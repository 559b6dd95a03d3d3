/*
 * Creates ParagraphIndents from left and right values, with one-sided shortcuts that set the other
 * side to zero.
 */
package com.valdador.plugin.pwe.documentation.util;

import com.valdador.plugin.pwe.documentation.ParagraphIndents;

public class ParagraphIndentsUtils {

	/**
	 * For example buildLeft(2) gives left 2 and right 0; buildRight mirrors this.
	 */
	public static ParagraphIndents buildLeft(int indents) {
		return build(indents, 0);
	}
	
	public static ParagraphIndents buildRight(int indents) {
		return build(0, indents);
	}

	public static ParagraphIndents build(int left, int right) {
		ParagraphIndents paragraphIndents = new ParagraphIndents();
		paragraphIndents.setLeft(left);
		paragraphIndents.setRight(right);
		return paragraphIndents;
	}
	
}
