/*
 * Declares the two steps for summing a column: deriving an alias for the column's sum from the
 * column id and translation, and building the select text that computes it. Building the select
 * draws on the configuration, search input, table name and column types.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;

import java.util.Map;

public interface SumResolver {

	String resolveAlias(String columnId, ColumnTranslation columnTranslation);

	String resolveSelect(ConfigurationDto configuration,
	                     SearchInfo searchInfo,
	                     String columnId,
	                     String sumAlias,
	                     String tableName,
	                     Map<String, ColumnType> columnTypes,
	                     ColumnTranslation columnTranslation);

}
