package com.valdador.plugin.pwe.documentation;

/**
 * Left and right indents of a paragraph.
 */
public class ParagraphIndents {

	private int left;
	private int right;

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getRight() {
		return right;
	}

	public void setRight(int right) {
		this.right = right;
	}
}
