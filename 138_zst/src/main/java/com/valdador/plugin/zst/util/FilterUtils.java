/*
 * Reports whether any filter in the list has the given property name; an empty list gives false.
 */
package com.valdador.plugin.zst.util;

import java.util.List;

public class FilterUtils {
	
	public static boolean containsProperty(List<Filter> filters, String property) {
		for(Filter filter : filters) {
			if(filter.getProperty().equals(property)) return true;
		}
		return false;
	}
}
