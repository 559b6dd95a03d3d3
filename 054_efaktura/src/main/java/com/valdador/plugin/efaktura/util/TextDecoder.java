/*
 * Holds a mutable set of decoding settings: a regex, a skip-match switch, a URL-decode switch and
 * an integer flags value. Only the constructor, accessors and toString are defined here; none of
 * them applies the settings.
 */
package com.valdador.plugin.efaktura.util;

public class TextDecoder {

	private String regex;
	private boolean skipMatch;
	private boolean urlDecode;
	private int flags;

	public TextDecoder(String regex, boolean skipMatch, boolean urlDecode, int flags) {
		this.regex = regex;
		this.skipMatch = skipMatch;
		this.urlDecode = urlDecode;
		this.flags = flags;
	}

	public String getRegex() {
		return regex;
	}

	public void setRegex(String regex) {
		this.regex = regex;
	}

	public boolean isSkipMatch() {
		return skipMatch;
	}

	public void setSkipMatch(boolean skipMatch) {
		this.skipMatch = skipMatch;
	}

	public boolean isUrlDecode() {
		return urlDecode;
	}

	public void setUrlDecode(boolean urlDecode) {
		this.urlDecode = urlDecode;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * Produces "regex=..., skipMatch=..., urlDecode=..., flags=...". A null regex prints as "null"
	 * because StringBuilder appends that text for a null String.
	 */
	public String toString() {
		StringBuilder value = new StringBuilder();
		value.append("regex=");
		value.append(regex);
		value.append(", ");
		value.append("skipMatch=");
		value.append(skipMatch);
		value.append(", ");
		value.append("urlDecode=");
		value.append(urlDecode);
		value.append(", ");
		value.append("flags=");
		value.append(flags);
		return value.toString();
	}

}
