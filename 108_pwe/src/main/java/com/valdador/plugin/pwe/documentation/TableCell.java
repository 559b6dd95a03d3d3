/*
 * A table cell's content in three optional shapes: one paragraph, a list of paragraphs and a
 * numbered list, plus a bookmark name and a BigInteger width. Every field starts null and the
 * setters store whatever they get, so readers must cope with any combination being absent.
 */
package com.valdador.plugin.pwe.documentation;

import java.math.BigInteger;
import java.util.List;

public class TableCell {
	private ParagraphContents contents;
	private List<ParagraphContents> contentsList;
	private List<ParagraphContents> numberedList;
	private String bookmarkName;
	private BigInteger width;

	public ParagraphContents getContents() {
		return contents;
	}
	public void setContents(ParagraphContents contents) {
		this.contents = contents;
	}
	
	public List<ParagraphContents> getContentsList() {
		return contentsList;
	}
	public void setContentsList(List<ParagraphContents> contentsList) {
		this.contentsList = contentsList;
	}
	
	public List<ParagraphContents> getNumberedList() {
		return numberedList;
	}
	public void setNumberedList(List<ParagraphContents> numberedList) {
		this.numberedList = numberedList;
	}

	
	public BigInteger getWidth() {
		return width;
	}
	public void setWidth(BigInteger width) {
		this.width = width;
	}
	
	public String getBookmarkName() {
		return bookmarkName;
	}
	public void setBookmarkName(String bookmarkName) {
		this.bookmarkName = bookmarkName;
	}
}
