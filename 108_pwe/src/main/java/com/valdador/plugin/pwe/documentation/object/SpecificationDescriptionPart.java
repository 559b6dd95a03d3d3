/*
 * Mutable bean for one piece of description text that can carry a bookmark. The bookmarked flag
 * defaults to false, and the bookmark name is kept separately from that flag.
 */
package com.valdador.plugin.pwe.documentation.object;

public class SpecificationDescriptionPart {

	private boolean bookmarked;
	private String bookmarkName;
	private String text;

	public boolean isBookmarked() {
		return bookmarked;
	}

	public void setBookmarked(boolean bookmarked) {
		this.bookmarked = bookmarked;
	}

	public String getBookmarkName() {
		return bookmarkName;
	}

	public void setBookmarkName(String bookmarkName) {
		this.bookmarkName = bookmarkName;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
