/*
 * Decides whether an upgrader error aborts migration; only premature-end-of-file parse errors let
 * it continue.
 */
package com.valdador.plugin.pwe.upgrader;

import org.apache.commons.lang3.StringUtils;

public final class UpgraderUtils {

	private static final String SAX_ERROR_MESSAGE = "Premature end of file"; 
	
	private  UpgraderUtils() {}
	
	public static boolean shouldStopMigration(Exception e) {
		return !StringUtils.contains(e.getMessage(), SAX_ERROR_MESSAGE);
	}

}
