/*
 * Null-tolerant array helpers: maxLength keeps the larger of a running length and an array's
 * length, and getValueFromArray returns null for a null array or an out-of-range index.
 */
package com.valdador.plugin.wapro.utils;

public class Functions {
	
	public static int maxLength(int currentLength, Object[] obj) {
		if(obj != null && obj.length > currentLength) {
			return obj.length;
		}
		return currentLength;
	}
	
	public static <T> T getValueFromArray(int i, T[] array) {
		if(array == null || i < 0 || i >= array.length) {
			return null;
		}
		return array[i];
	}
}
