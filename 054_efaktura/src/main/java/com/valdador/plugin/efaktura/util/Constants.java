/*
 * Shared string and number constants.
 */
package com.valdador.plugin.efaktura.util;

public class Constants {

	public static final String SPACE = " ";
	/**
	 * The platform line separator, so its value depends on the operating system.
	 */
	public static final String ENTER = System.getProperty("line.separator");

	public static final String MESSAGE_ID_SEQUENCE_NAME = "pm_efakt_mailid_seq";

	/**
	 * Joins an index id and its value, for example "17" and "abc" give "17;abc".
	 */
	public static final String INDEX_VALUE_EXTERNAL_SEPARATOR = ";";
	public static final String MERGED_LINES_SEPARATOR = "@PCTMERGEDLINESSEPARATOR@";

	public static final Integer CONNECT_TIMEOUT = 3600000;

	public static final String END_OF_PAGE = "@EOP@";

	private Constants() {
		// avoids creation of an instance
	}
}
