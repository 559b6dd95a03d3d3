/*
 * Declares the query operations the record providers call once they have settled which table to
 * read and how columns are translated. Both callers shown resolve the table name and
 * ColumnTranslation themselves, so implementations receive them ready-made instead of deriving
 * them from the configuration.
 */
package com.valdador.plugin.pzmodule.provider.record;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.exception.RecordProviderException;
import com.valdador.plugin.pzmodule.api.info.AttachedInfo;
import com.valdador.plugin.pzmodule.api.info.FilterInfo;
import com.valdador.plugin.pzmodule.api.info.PagingInfo;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.info.SortInfo;
import com.valdador.plugin.pzmodule.api.record.RecordPage;
import com.valdador.plugin.pzmodule.api.result.GroupSumResult;
import com.valdador.plugin.pzmodule.api.result.SumAllResult;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;

import java.util.List;

public interface InternalRecordProvider {

	/**
	 * Returns one page of records; sort and paging information apply only here, not to the sum
	 * operations.
	 */
	RecordPage getPage(ConfigurationDto configuration, boolean attached, AttachedInfo attachedInfo,
			SearchInfo searchInfo, FilterInfo filterInfo, SortInfo sortInfo, PagingInfo pagingInfo, String tableName,
			ColumnTranslation columnTranslation) throws RecordProviderException;

	/**
	 * Named sumInGroups, while the RecordProvider method forwarding to it is sumInGroup.
	 */
	List<GroupSumResult> sumInGroups(ConfigurationDto configuration, boolean attached, AttachedInfo attachedInfo,
			SearchInfo searchInfo, FilterInfo filterInfo, String tableName, ColumnTranslation columnTranslation)
					throws RecordProviderException;

	/**
	 * columnId names the column to total; the table and translation are already resolved by the
	 * caller.
	 */
	SumAllResult sumAll(ConfigurationDto configuration, boolean attached, String columnId, AttachedInfo attachedInfo,
			SearchInfo searchInfo, FilterInfo filterInfo, String tableName, ColumnTranslation columnTranslation)
					throws RecordProviderException;

}
