/*
 * Pairs two system parameter constants with fixed name strings that getName returns unchanged.
 */
package com.valdador.plugin.vendor.checker.enums;

public enum SystemParametersKey {
	CATEGORY_PARAMETERS("Plus VENDOR Checker"),
	SERWER_HOST("plus-vendor.server.address");
	
	private String name;
	
	private SystemParametersKey(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
}
