/*
 * Holds namespace name constants for XPDL and for form templates; not instantiable.
 */
package com.valdador.plugin.pwe.util.constant;

public final class Namespace {
	
	public static final String XPDL = "xpdl";
	public static final String FORM_TEMPLATE = "";
	
	private Namespace() {
	}

}
