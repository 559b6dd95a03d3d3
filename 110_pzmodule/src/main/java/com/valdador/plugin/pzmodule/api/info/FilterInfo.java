/*
 * Keeps filter criteria as a raw JSON array string, parsed into Filter objects each time
 * getFilters is called.
 */
package com.valdador.plugin.pzmodule.api.info;

import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.pzmodule.api.factory.GsonFactory;
import com.valdador.plugin.pzmodule.api.info.support.Filter;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FilterInfo {

	private String filter;

	public void setFilter(String filter) {
		this.filter = filter;
	}
	
	public List<Filter> getFilters() {
		// Stays null when the string is blank, so callers must check for null.
		List<Filter> filters = null;
		
		if(StringUtils.isNotBlank(this.filter)) {
			filters = GsonFactory.getGson().fromJson(this.filter, new TypeToken<List<Filter>>() {}.getType());
		}
		
		return filters;
	}
}
