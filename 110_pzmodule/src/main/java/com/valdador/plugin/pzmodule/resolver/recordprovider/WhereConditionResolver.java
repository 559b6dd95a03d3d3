/*
 * Declares turning search criteria into where conditions, taking values from two maps keyed by
 * name and using the column types.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.SearchCriterionDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.exception.RecordProviderException;
import com.valdador.plugin.pzmodule.object.WhereCondition;

import java.util.List;
import java.util.Map;

public interface WhereConditionResolver {

	/**
	 * Failures surface as RecordProviderException, which is a checked exception, so every caller
	 * must handle or declare it.
	 */
	List<WhereCondition> resolve(List<SearchCriterionDto> searchCriteria,
	                             Map<String, Object> valuesByKey,
	                             Map<String, Object> otherValuesByKey,
	                             Map<String, ColumnType> columnTypes) throws RecordProviderException;

}
