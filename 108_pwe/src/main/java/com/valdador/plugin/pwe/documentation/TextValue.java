/*
 * Text of a content run with an optional bookmark name and a flag marking it as a bookmark
 * hyperlink; no setter validates or links the three fields.
 */
package com.valdador.plugin.pwe.documentation;

public class TextValue {
	private boolean isBookmarkHyperlink;
	private String bookmarkName;
	private String text;
	
	public String getBookmarkName() {
		return bookmarkName;
	}
	
	public void setBookmarkName(String bookmarkName) {
		this.bookmarkName = bookmarkName;
	}

	public boolean isBookmarkHyperlink() {
		return isBookmarkHyperlink;
	}

	public void setBookmarkHyperlink(boolean isBookmarkHyperlink) {
		this.isBookmarkHyperlink = isBookmarkHyperlink;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
}
