/*
 * Keeps sort settings as a raw JSON array string, parsed into Sorter objects each time getSorters
 * is called.
 */
package com.valdador.plugin.pzmodule.api.info;

import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.pzmodule.api.factory.GsonFactory;
import com.valdador.plugin.pzmodule.api.info.support.Sorter;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SortInfo {
	
	private String sort;

	public void setSort(String sort) {
		this.sort = sort;
	}
	
	public List<Sorter> getSorters() {
		// Null when the string is blank, matching the filter getter.
		List<Sorter> sorters = null;
		
		if(StringUtils.isNotBlank(this.sort)) {
			sorters = GsonFactory.getGson().fromJson(this.sort, new TypeToken<List<Sorter>>() {}.getType());
		}
		
		return sorters;
	}
}
