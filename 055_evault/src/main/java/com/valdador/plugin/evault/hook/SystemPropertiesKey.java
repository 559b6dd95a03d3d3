/*
 * Names used by the hook: one configuration category and four parameter names, each parameter name
 * being the category name followed by a dot and a suffix.
 */
package com.valdador.plugin.evault.hook;

public enum SystemPropertiesKey {
	CATEGORY_PARAMETERS("eVault"), 
	PARAM_GUID("eVault.CustomerGUID"),
	PARAM_USERNAME("eVault.UserName"),
	PARAM_USER_PASSWORD("eVault.UserPassword"),
	PARAM_API_URL("eVault.ApiURL");
	
	private final String name;

	private SystemPropertiesKey(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
