package com.valdador.plugin.pwe.documentation.object;

/**
 * A parameter a tool is called with.
 */
public class ToolParameter {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
