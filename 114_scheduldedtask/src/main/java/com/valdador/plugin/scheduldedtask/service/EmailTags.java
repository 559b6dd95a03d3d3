/*
 * Lists the prefixes that recipient tags start with; each constant caches its prefix length so
 * callers can strip the prefix with substring, e.g. 'USER_' has length 5.
 */
package com.valdador.plugin.scheduldedtask.service;

public enum EmailTags {
	USER("USER_"),
	ROLE("ROLE_"),
	GROUP("GROUP_"),
	POSITION_BY_NAME("POSITION_BY_NAME_"),
	POSITION_BY_SYMBOL("POSITION_BY_SYMBOL_"),
	OU_BY_NAME("OU_BY_NAME_"),
	OU_BY_SYMBOL("OU_BY_SYMBOL_"),
	EMAIL_COL("EMAIL_COL_"),
	/**
	 * Unlike the others it has no trailing underscore and is matched against the whole tag, not
	 * used as a prefix.
	 */
	EXECUTOR("EXECUTOR"),
	ROLE_COL("ROLE_COL_"),
	USER_COL("USER_COL_"), 
	GROUP_COL("GROUP_COL_"), 
	POSITION_BY_NAME_COL("POSITION_BY_NAME_COL_"), 
	POSITION_BY_SYMBOL_COL("POSITION_BY_SYMBOL_COL_"),
	OU_BY_NAME_COL("OU_BY_NAME_COL_"), 
	OU_BY_SYMBOL_COL("OU_BY_SYMBOL_COL_");


	private final String emailTag;
	private final int length;

	EmailTags(String tag) {
		this.emailTag = tag;
		this.length = tag.length();
	}

	public String getName() {
		return this.emailTag;
	}

	public int length() {
		return this.length;
	}
}
