package com.valdador.plugin.biofarm.sap.services;

/**
 * Down some properties for connectivity with SAP can be defined 
 *
 */

public interface SAPConnConfig {
	
	public String getDestName();

	public String getHostName();

	public String getSysNr();

	public String getClient();

	public String getUser();

	public String getPswd();
	
	public String getLang();

	/**
	 * Returns a boxed Boolean, so unboxing a null result would throw.
	 */
	public Boolean debugMode();
	
}
