/*
 * Names of the GUS settings category and its three system parameters, used as lookup and creation
 * keys.
 */
package com.valdador.plugin.gus.hook;

public enum SystemParametersKey {
	
	CATEGORY_PARAMETERS("GUS WebService"),

	PARAM_KEY("GUS.key"),
	WSDL_HOST("GUS.wsdlHost"), DEBUG_XML("GUS.logxml");

	
	private String name;

	SystemParametersKey(String name) {
		this.name=name;
	}

	public String getName() {
		return name;
	}
}
