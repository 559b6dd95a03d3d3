/*
 * Base for table writers; saveToDB here ignores its arguments and returns an empty string.
 */
package com.valdador.plugin.lm.util.extension.P0015.getDataMethods;

import org.apache.log4j.Logger;

public class DBObjects {

	public static Logger log =  Logger.getLogger("MojLog");
	
	public String saveToDB(String value, String sErrorMessage, String sColSeparator) {
		
		return "";
	}
}
