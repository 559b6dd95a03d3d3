/*
 * Creates a ParagraphSpacing from before and after values; the parameters are in before-then-after
 * order.
 */
package com.valdador.plugin.pwe.documentation.util;

import com.valdador.plugin.pwe.documentation.ParagraphSpacing;

public class ParagraphSpacingUtils {

	public static ParagraphSpacing build(int before, int after) {
		ParagraphSpacing paragraphSpacing = new ParagraphSpacing();
		paragraphSpacing.setAfter(after);
		paragraphSpacing.setBefore(before);
		return paragraphSpacing;
	}
	
}
