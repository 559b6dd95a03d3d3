/*
 * Creates TextValue objects holding either plain text or text marked as a hyperlink to a named
 * bookmark.
 */
package com.valdador.plugin.pwe.documentation.util;

import com.valdador.plugin.pwe.documentation.TextValue;

public class TextValueUtils {

	public static TextValue build(String text) {
		TextValue textValue = new TextValue();
		textValue.setText(text);
		return textValue;
	}

	/**
	 * Sets the hyperlink flag together with the bookmark name, so the text is marked as a link to
	 * that bookmark.
	 */
	public static TextValue build(String text, String bookmarkLink) {
		TextValue textValue = new TextValue();
		textValue.setText(text);
		textValue.setBookmarkHyperlink(true);
		textValue.setBookmarkName(bookmarkLink);
		return textValue;
	}

}
