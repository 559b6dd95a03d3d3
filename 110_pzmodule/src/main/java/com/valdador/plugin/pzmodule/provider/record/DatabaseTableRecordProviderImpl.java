/*
 * Serves record pages, grouped sums and overall column sums from a database table named by the
 * configured search location. Each call resolves that name through the configuration resolver and
 * hands it, with a freshly built ColumnTranslation, to the shared internal record provider, which
 * does the actual querying; no state is kept between calls.
 */
package com.valdador.plugin.pzmodule.provider.record;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.exception.RecordProviderException;
import com.valdador.plugin.pzmodule.api.info.AttachedInfo;
import com.valdador.plugin.pzmodule.api.info.FilterInfo;
import com.valdador.plugin.pzmodule.api.info.PagingInfo;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.info.SortInfo;
import com.valdador.plugin.pzmodule.api.provider.record.RecordProvider;
import com.valdador.plugin.pzmodule.api.record.RecordPage;
import com.valdador.plugin.pzmodule.api.result.GroupSumResult;
import com.valdador.plugin.pzmodule.api.result.SumAllResult;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;
import com.valdador.plugin.pzmodule.resolver.configuration.ConfigurationResolver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The bean name separates this provider from the other RecordProvider component, since injecting
 * by type alone would be ambiguous when both beans exist.
 */
@Component("databaseTableRecordProvider")
public class DatabaseTableRecordProviderImpl implements RecordProvider {

	@Autowired
	private ConfigurationResolver configurationResolver;

	@Autowired
	private InternalRecordProvider internalRecordProvider;

	@Override
	public RecordPage getPage(ConfigurationDto configuration, boolean attached, AttachedInfo attachedInfo,
			SearchInfo searchInfo, FilterInfo filterInfo, SortInfo sortInfo, PagingInfo pagingInfo)
			throws RecordProviderException {
		// A default ColumnTranslation is built on every call because there is no document class to
		// derive column mappings from, unlike the document class provider.
		ColumnTranslation columnTranslation = new ColumnTranslation();
		// The search location name picked for the attached flag is used unchanged as the table
		// name, with no existence check here.
		String tableName = configurationResolver.resolveSearchLocationName(configuration, attached);
		return internalRecordProvider.getPage(configuration, attached, attachedInfo, searchInfo, filterInfo, sortInfo,
				pagingInfo, tableName, columnTranslation);
	}

	@Override
	public List<GroupSumResult> sumInGroup(ConfigurationDto configuration, boolean attached, AttachedInfo attachedInfo,
			SearchInfo searchInfo, FilterInfo filterInfo) throws RecordProviderException {
		// Same preparation as getPage; group sums pass no sort or paging information.
		ColumnTranslation columnTranslation = new ColumnTranslation();
		String tableName = configurationResolver.resolveSearchLocationName(configuration, attached);
		return internalRecordProvider.sumInGroups(configuration, attached, attachedInfo, searchInfo, filterInfo,
				tableName, columnTranslation);
	}

	@Override
	public SumAllResult sumAll(ConfigurationDto configuration, boolean attached, String columnId,
			AttachedInfo attachedInfo, SearchInfo searchInfo, FilterInfo filterInfo) throws RecordProviderException {
		ColumnTranslation columnTranslation = new ColumnTranslation();
		// columnId is passed through unchecked; any validation is left to the internal provider.
		String tableName = configurationResolver.resolveSearchLocationName(configuration, attached);
		return internalRecordProvider.sumAll(configuration, attached, columnId, attachedInfo, searchInfo, filterInfo,
				tableName, columnTranslation);
	}

}
