package com.valdador.plugin.vendor.checker.enums;

/**
 * The way a result was obtained; getMethodName is the value stored with the check.
 */
public enum ApiMethod {
	CHECK("check"),
	SEARCH_NIP("search-nip"),
	SEARCH_NIPS("search-nips"),
	SEARCH_BANK("search-bank-account"),
	FLAT_FILE("flat-file");

	private String methodName;

	private ApiMethod(String methodName) {
		this.methodName = methodName;
	}

	public String getMethodName() {
		return methodName;
	}
}
