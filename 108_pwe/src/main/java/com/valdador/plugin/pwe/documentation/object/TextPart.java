/*
 * Mutable bean that only carries values. The boolean flags start false, and nothing enforces which
 * fields go with which flag.
 */
package com.valdador.plugin.pwe.documentation.object;

/**
 * A piece of a paragraph: text (bold, or a bookmark), or an image given by its bytes.
 */
public class TextPart {

	private String text;
	private boolean bold;
	/**
	 * The bookmark name is kept apart from this flag, so it may be set while the flag is false.
	 */
	private boolean bookmarked;
	private String bookmarkName;
	private boolean image;
	/**
	 * The array is stored and returned by reference, so a caller's changes to it show through.
	 */
	private byte[] bytes;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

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

	public boolean isImage() {
		return image;
	}

	public void setImage(boolean image) {
		this.image = image;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}
}
