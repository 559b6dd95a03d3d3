package com.valdador.plugin.pzmodule.web.rest.support;

/**
 * The pages of the module, by the name of their view template.
 */
public enum View {
	PROGRAM("program"),
	CONFIGURATION_ERROR("configurationError"),
	ADMINISTRATION("administration");

	private String name;

	private View(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
