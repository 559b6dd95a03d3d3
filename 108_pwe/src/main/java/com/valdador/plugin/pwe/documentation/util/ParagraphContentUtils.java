/*
 * Wraps a string in a single ParagraphContent, either as plain text or as a bookmark hyperlink,
 * delegating the text part to TextValueUtils.
 */
package com.valdador.plugin.pwe.documentation.util;

import com.valdador.plugin.pwe.documentation.ParagraphContent;

public class ParagraphContentUtils {

	public static ParagraphContent build(String content) {
		ParagraphContent paragraph = new ParagraphContent();
		paragraph.setTextValue(TextValueUtils.build(content));
		return paragraph;
	}

	/**
	 * The second argument is stored as the bookmark name with the hyperlink flag set, while
	 * content stays the visible text.
	 */
	public static ParagraphContent build(String content, String bookmarkHyperlink) {
		ParagraphContent paragraph = new ParagraphContent();
		paragraph.setTextValue(TextValueUtils.build(content, bookmarkHyperlink));
		return paragraph;
	}

}
