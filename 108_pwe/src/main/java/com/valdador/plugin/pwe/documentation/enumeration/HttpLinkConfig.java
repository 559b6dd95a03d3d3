/*
 * Resolves an HTTP link option by exact, case-sensitive name; unknown or null names give
 * UNSUPPORTED.
 */
package com.valdador.plugin.pwe.documentation.enumeration;

public enum HttpLinkConfig {
	Name, buttonName, Url, actionLink, windowConf, UNSUPPORTED;

	public static HttpLinkConfig getByName(String optionName) {
		try {
			return valueOf(optionName);
		} catch (Exception e) {
			return UNSUPPORTED;
		}
	}
}
