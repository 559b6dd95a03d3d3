/*
 * Contract for building a SQL query fragment for partial attachments from the configuration, the
 * search state, the table name, column types by name and a column translation.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;

import java.util.Map;

public interface PartialAttachmentQueryPartResolver {

	String resolve(ConfigurationDto configuration, SearchInfo searchInfo, String tableName, Map<String, ColumnType> columnTypes,
			ColumnTranslation columnTranslation);

}
