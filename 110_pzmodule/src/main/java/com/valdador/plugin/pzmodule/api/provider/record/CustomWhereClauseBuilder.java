/*
 * Single-method contract that builds a where clause string from the configuration, the grid flag
 * and the search request.
 */
package com.valdador.plugin.pzmodule.api.provider.record;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;

public interface CustomWhereClauseBuilder {

	String build(ConfigurationDto configurationDto, boolean isGrid, SearchInfo searchInfo);
	
}
