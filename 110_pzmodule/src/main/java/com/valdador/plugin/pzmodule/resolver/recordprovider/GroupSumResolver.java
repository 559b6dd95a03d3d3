/*
 * Contract for building the SQL pieces of one group sum: a column alias for the summed value, and
 * the aggregate select expression that ends with that alias.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.GroupSumDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;

import java.util.Map;

public interface GroupSumResolver {

	/**
	 * Derives the alias from the group sum's column and its translation.
	 */
	String resolveAlias(GroupSumDto groupSum, ColumnTranslation columnTranslation);

	String resolveSelect(ConfigurationDto configuration, SearchInfo searchInfo, GroupSumDto groupSum, String sumAlias, String tableName,
			Map<String, ColumnType> columnTypes, ColumnTranslation columnTranslation);


}
