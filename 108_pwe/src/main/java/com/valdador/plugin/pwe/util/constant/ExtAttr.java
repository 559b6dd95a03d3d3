/*
 * Split signs: a newline between values and an equals sign within one attribute; no instances.
 */
package com.valdador.plugin.pwe.util.constant;

public final class ExtAttr {
	
	public static final String VALUE_SPLIT_SIGN = "\n"; 
	public static final String ONE_ATTR_SPLIT_SIGN = "="; 
	
	private ExtAttr() {
	}

}
