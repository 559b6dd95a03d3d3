package com.valdador.plugin.sapcontentserver.util.constant;

/**
 * The server name is sent as the Server header in action and error responses.
 */
public class Constants {

	/** Nazwa serwera SAP*/
	public static final String SERVER_NAME = "SAP Content Server";

	/**
	 * Konstruktor prywatny
	 */
	private Constants() {
	}

}
