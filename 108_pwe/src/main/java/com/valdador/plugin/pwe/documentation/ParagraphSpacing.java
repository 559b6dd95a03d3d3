/*
 * Before and after spacing, stored as int and widened to long by the getters; both default to
 * zero.
 */
package com.valdador.plugin.pwe.documentation;

public class ParagraphSpacing {
	private int after;
	private int before;
	
	public long getAfter() {
		return after;
	}
	public void setAfter(int after) {
		this.after = after;
	}
	
	public long getBefore() {
		return before;
	}
	public void setBefore(int before) {
		this.before = before;
	}
}
