package com.valdador.plugin.zst.util;

/**
 * DATE_FORMAT ends with a space after the day.
 */
public class Contants {

	/**
	 * 	Wzorzec wprowadzania daty - = yyyy-MM-dd 
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd "; 
	
}
