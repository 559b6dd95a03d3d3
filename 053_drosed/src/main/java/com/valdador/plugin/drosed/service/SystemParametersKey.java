/*
 * Lists the system-property names used for the web-service settings; each constant stores its key
 * string, and getName returns it unchanged.
 */
package com.valdador.plugin.drosed.service;

public enum SystemParametersKey {
	CATEGORY_PARAMETERS("JD Edwards WebService"),
	PARAM_USERNAME("JD.Edwards.Username"),
	PARAM_PASSWORD("JD.Edwards.Password"),
	WSDL_HOST("JD.Edwards.wsdlHost"),
	XML_DEBUG("JD.Edwards.debugXml")
	;
	
	private String name;


	private SystemParametersKey(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
