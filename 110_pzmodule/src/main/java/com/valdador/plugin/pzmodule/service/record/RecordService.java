/*
 * Contract for reading, updating and aggregating the records of a configuration. The read and sum
 * methods share one set of selection inputs: the attached flag plus attached, search and filter
 * info. Only get adds sorting and paging, and it returns a counted result.
 */
package com.valdador.plugin.pzmodule.service.record;

import com.valdador.plugin.pzmodule.api.info.AttachedInfo;
import com.valdador.plugin.pzmodule.api.info.FilterInfo;
import com.valdador.plugin.pzmodule.api.info.PagingInfo;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.info.SortInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.api.result.GroupSumResult;
import com.valdador.plugin.pzmodule.api.result.SumAllResult;
import com.valdador.plugin.pzmodule.object.RecordUpdate;
import com.valdador.plugin.pzmodule.web.rest.support.CountedDataResult;
import com.valdador.plugin.pzmodule.web.rest.support.DataResult;
import com.valdador.plugin.pzmodule.web.rest.support.DatumResult;

public interface RecordService {

	CountedDataResult<Record> get(String configurationId, boolean attached, AttachedInfo attachedInfo,
			SearchInfo searchInfo, FilterInfo filterInfo, SortInfo sortInfo, PagingInfo pagingInfo);

	DatumResult<Record> update(RecordUpdate recordUpdate);

	/**
	 * Takes no sort or paging info, only the selection inputs it shares with get.
	 */
	DataResult<GroupSumResult> sum(String configurationId, boolean attached, AttachedInfo attachedInfo,
			SearchInfo searchInfo, FilterInfo filterInfo);

	/**
	 * Uses the same selection as sum, plus the name of the column to total.
	 */
	DatumResult<SumAllResult> sumAll(String configurationId, boolean attached, String column, AttachedInfo attachedInfo,
			SearchInfo searchInfo, FilterInfo filterInfo);

}
