/*
 * Holds only a shared public log4j logger named after this class.
 */
package com.valdador.plugin.fibaro;

import org.apache.log4j.Logger;

public class Tools {
	
	public static Logger log = Logger.getLogger(Tools.class);
}
