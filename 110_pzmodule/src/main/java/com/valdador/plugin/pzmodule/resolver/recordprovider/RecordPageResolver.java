/*
 * Contract for loading one page of records as a RecordPage from the table, the select fragments,
 * and the Hibernate scalars, aliases and column names for the result columns, plus search, paging
 * and translation state.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.exception.RecordProviderException;
import com.valdador.plugin.pzmodule.api.info.PagingInfo;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.record.RecordPage;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;

import java.util.List;
import java.util.Map;

import org.hibernate.type.AbstractStandardBasicType;

public interface RecordPageResolver {

	/**
	 * Failures are reported as the checked RecordProviderException.
	 */
	RecordPage resolve(boolean distinct, String tableName,
			String selectPart, ConfigurationDto configuration, List<String> selects,
			Map<String, AbstractStandardBasicType<?>> scalars, Map<String, String> aliases,
			Map<String, String> columnNames, Binding binding, SearchInfo searchInfo,
			PagingInfo pagingInfo, ColumnTranslation columnTranslation) throws RecordProviderException;

}
