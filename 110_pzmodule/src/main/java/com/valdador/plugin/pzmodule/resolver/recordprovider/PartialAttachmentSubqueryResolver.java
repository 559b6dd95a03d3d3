/*
 * Contract for the SQL select expressions that give a record's partial amount, either aliased or
 * summed, from the partial attachment table.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.info.support.ParentValues;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;

import java.util.Map;

public interface PartialAttachmentSubqueryResolver {

	/**
	 * Chooses between the attached and the not-attached form according to the flag.
	 */
	String resolvePartialAmountSelect(ConfigurationDto configuration, boolean attached, SearchInfo searchInfo, String tableName,
			Map<String, ColumnType> columnTypes, ColumnTranslation columnTranslation);

	String resolveAttachedPartialAmountSelect(ConfigurationDto configuration, SearchInfo searchInfo, String tableName,
			Map<String, ColumnType> columnTypes);

	/**
	 * Gives the record's amount minus what its partial attachments already cover.
	 */
	String resolveNotAttachedPartialAmountSelect(ConfigurationDto configuration, ParentValues parentValues, String tableName,
			Map<String, ColumnType> columnTypes, ColumnTranslation columnTranslation);

	/**
	 * Gives the summed partial amounts for a record, or zero when it has none.
	 */
	String resolvePartialAmountSumSelect(ConfigurationDto configuration, ParentValues parentValues, String tableName,
			Map<String, ColumnType> columnTypes);

}
