package com.valdador.plugin.pzmodule.api.info.support;

/**
 * A group the user opened: the grouping column and its value.
 */
public class GetGroup {

	private String id;

	private String value;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
