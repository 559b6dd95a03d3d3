/*
 * Declares building a query fragment that filters rows through conditions evaluated per group of a
 * grouping field.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.FilterRelationDto;
import com.valdador.plugin.pzmodule.api.info.support.SubGroupsFilter;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;

import java.util.List;
import java.util.Map;

public interface SubGroupsFilterQueryPartResolver {

	/**
	 * Takes the table name, the plain row conditions, the filter relations, the date input formats
	 * and the column translation.
	 */
	String resolve(SubGroupsFilter filter,
	               String tableName,
	               List<String> conditions,
	               List<FilterRelationDto> filterRelations,
	               Map<String, String> dateStringInputFormats,
	               ColumnTranslation columnTranslation);

}
