/*
 * Declares a cached lookup of one economic record by identifier value and search type.
 */
package com.valdador.plugin.gus.service.cache;

import com.valdador.plugin.gus.data.EconomicData;
import com.valdador.plugin.gus.type.SearchType;

public interface ServiceGUSDataCache {
	public EconomicData searchData(String value,SearchType searchType);	
}
