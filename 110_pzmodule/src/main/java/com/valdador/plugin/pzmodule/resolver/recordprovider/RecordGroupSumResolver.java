/*
 * Contract for running an already built sum query and turning its rows into one GroupSumResult per
 * requested result column; failures are reported as RecordProviderException.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.exception.RecordProviderException;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.result.GroupSumResult;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;

import java.util.List;
import java.util.Map;

import org.hibernate.type.AbstractStandardBasicType;

public interface RecordGroupSumResolver {

	/**
	 * scalars maps each column alias in the query to the Hibernate type used to read its values.
	 */
	List<GroupSumResult> resolve(String sumQuery, ConfigurationDto configuration, List<String> resultColumnIds,
			Map<String, AbstractStandardBasicType<?>> scalars, SearchInfo searchInfo,
			ColumnTranslation columnTranslation) throws RecordProviderException;

}
