/*
 * Adds a generic children value to the RestResult success/message pair; the one-argument
 * constructor passes a null message.
 */
package com.valdador.plugin.multitenancy.support.rest;

public class TreeRestResult<T> extends RestResult {

	private T children;

	public TreeRestResult() {
		super();
	}

	public TreeRestResult(boolean success) {
		super(success, null);
	}

	public TreeRestResult(boolean success, String message) {
		super(success, message);
	}

	public T getChildren() {
		return children;
	}

	public void setChildren(T children) {
		this.children = children;
	}
}
