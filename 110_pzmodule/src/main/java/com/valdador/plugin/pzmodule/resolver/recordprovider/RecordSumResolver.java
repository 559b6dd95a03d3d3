package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.exception.RecordProviderException;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.result.GroupSumResult;
import com.valdador.plugin.pzmodule.api.result.SumAllResult;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;

import java.util.List;
import java.util.Map;

import org.hibernate.type.AbstractStandardBasicType;

/**
 * Runs summing queries over records, either per group or across all records. Scalars map each
 * result column data index to its Hibernate type. Failures surface as RecordProviderException, as
 * the method contracts below declare.
 */
public interface RecordSumResolver {

	/**
	 * Executes summizing query and returns summary values for each group.
	 * @param sumQuery Summizing query.
	 * @param configuration Configuration.
	 * @param groupColumnIds List of group column ids.
	 * @param scalars Map of query scalars (columnDataIndex, dataType) 
	 * @param searchInfo SearchInfo.
	 * @param columnTranslation ColumnTranslation.
	 * @return List of summary values for groups.
	 * @throws RecordProviderException If error occurres.
	 */
	public List<GroupSumResult> resolveSumInGroups(String sumQuery, ConfigurationDto configuration, List<String> groupColumnIds, 
			Map<String, AbstractStandardBasicType<?>> scalars, SearchInfo searchInfo, ColumnTranslation columnTranslation) throws RecordProviderException;
	
	/**
	 * Executes summizing query and returns summary values (without group).
	 * @param sumQuery Summizing query.
	 * @param configuration Configuration.
	 * @param sumColumnId Column id that should be summarized (required).
	 * @param scalars Map of query scalars (columnDataIndex, dataType) 
	 * @param searchInfo SearchInfo.
	 * @param columnTranslation ColumnTranslation.
	 * @return Summary value of specified column without group.
	 * @throws RecordProviderException If error occurres.
	 */
	public SumAllResult resolveSumAll(String sumQuery, ConfigurationDto configuration, String sumColumnId, 
			Map<String, AbstractStandardBasicType<?>> scalars, SearchInfo searchInfo, ColumnTranslation columnTranslation) throws RecordProviderException;
	
}
