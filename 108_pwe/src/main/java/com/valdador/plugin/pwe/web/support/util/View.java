/*
 * String constants naming the views the web layer returns. The class cannot be instantiated.
 */
package com.valdador.plugin.pwe.web.support.util;

public final class View {
	public static final String PWE = "pwe";
	public static final String PWE_ADMINISTRATION = "pwe-administration";
	public static final String UNAUTHORIZED = "unauthorized";
	public static final String ABOUT = "about";

	private View() {

	}
}
