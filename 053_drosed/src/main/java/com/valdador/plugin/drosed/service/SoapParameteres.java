/*
 * Gives static access to the web-service settings (user name, password and WSDL host), each read
 * from the platform's system properties under a key name taken from SystemParametersKey.
 */
package com.valdador.plugin.drosed.service;

import com.valdador.pwfl.administration.configuration.SystemProperties;

public class SoapParameteres {
	
	public static String getUsername() {
		return SystemProperties.getString(SystemParametersKey.PARAM_USERNAME.getName());
	}
	
	public static String getPassword() {
		return SystemProperties.getPassword(SystemParametersKey.PARAM_PASSWORD.getName());
	}
	
	public static String getWsdlHost() {
		return SystemProperties.getPassword(SystemParametersKey.WSDL_HOST.getName());
	}
}
