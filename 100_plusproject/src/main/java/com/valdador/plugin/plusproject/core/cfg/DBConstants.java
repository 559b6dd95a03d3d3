/*
 * Fixed names of the user table and its id column, and a string length limit.
 */
package com.valdador.plugin.plusproject.core.cfg;

public class DBConstants {

	public static final int MAX_STRING_LENGTH = 8000;
	
	public static String getUserTableName() {
		return "usertable";
	}
	
	public static String getObjectId() {
		return "objectid";
	}	
}
