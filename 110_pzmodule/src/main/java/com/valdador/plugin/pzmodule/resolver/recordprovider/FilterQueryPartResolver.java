/*
 * Declares how filters, grouped by configured filter relations, are turned into query condition
 * strings, using date input formats and the column translation.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.FilterRelationDto;
import com.valdador.plugin.pzmodule.api.info.support.Filter;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;

import java.util.List;
import java.util.Map;

public interface FilterQueryPartResolver {
	
	public List<String> resolve(List<Filter> filters, List<FilterRelationDto> filterRelations, 
			Map<String, String> dateStringInputFormats, ColumnTranslation columnTranslation);

}
