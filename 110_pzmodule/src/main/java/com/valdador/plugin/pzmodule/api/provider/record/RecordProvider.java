/*
 * Contract for fetching records. One call returns a page and two compute sums. All three take the
 * configuration, a grid flag and the attached, search and filter request objects, and all may
 * throw RecordProviderException.
 */
package com.valdador.plugin.pzmodule.api.provider.record;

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

import java.util.List;

public interface RecordProvider {

	/**
	 * Only this call also receives sort and paging info.
	 */
	RecordPage getPage(ConfigurationDto configurationDto, boolean isGrid, AttachedInfo attachedInfo,
			SearchInfo searchInfo, FilterInfo filterInfo, SortInfo sortInfo, PagingInfo pagingInfo)
			throws RecordProviderException;

	List<GroupSumResult> sumInGroup(ConfigurationDto configurationDto, boolean isGrid, AttachedInfo attachedInfo,
			SearchInfo searchInfo, FilterInfo filterInfo) throws RecordProviderException;

	/**
	 * Unlike sumInGroup, this takes a column id string and returns a single result instead of a
	 * list.
	 */
	SumAllResult sumAll(ConfigurationDto configurationDto, boolean isGrid, String sumInGroupColumnId, AttachedInfo attachedInfo,
			SearchInfo searchInfo, FilterInfo filterInfo) throws RecordProviderException;

}
