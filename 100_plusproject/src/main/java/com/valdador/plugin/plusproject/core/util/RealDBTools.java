/*
 * Builds an SQL bitwise AND, e.g. bitand("mask", 4) gives "(mask & 4)".
 */
package com.valdador.plugin.plusproject.core.util;

public class RealDBTools implements DBTools {
	
	@Override
	public String bitand(String column, int i){
		return "(" + column + " & " + i +")";
	}
	
}
