/*
 * Produces a list of query parts for attached records.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;

import java.util.List;
import java.util.Map;

public interface AttachedQueryPartResolver {

	/**
	 * Inputs are the configuration, the attached ids, search info, a table name, column types
	 * keyed by name, and a column translation.
	 */
	List<String> resolve(ConfigurationDto configuration, List<String> attachedIds, SearchInfo searchInfo, String tableName, Map<String, ColumnType> columnTypes,
			ColumnTranslation columnTranslation);
}
