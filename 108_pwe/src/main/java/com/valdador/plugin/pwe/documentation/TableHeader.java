package com.valdador.plugin.pwe.documentation;

import java.math.BigInteger;

/**
 * A column header of a table: the column's id, its text and width.
 */
public class TableHeader {

	private String columnId;
	private String text;
	private BigInteger width;

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public BigInteger getWidth() {
		return width;
	}

	public void setWidth(BigInteger width) {
		this.width = width;
	}
}
