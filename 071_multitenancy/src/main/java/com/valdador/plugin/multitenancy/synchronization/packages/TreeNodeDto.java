package com.valdador.plugin.multitenancy.synchronization.packages;

/**
 * Node of a tree shown in the administration view: its label and whether it has no children.
 */
public class TreeNodeDto {

	private String text;
	private boolean leaf;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

}
