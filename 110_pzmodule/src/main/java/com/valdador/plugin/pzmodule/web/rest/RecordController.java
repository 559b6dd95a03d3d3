/*
 * Serves record endpoints under /api/record for reading, updating and summing, each forwarding its
 * arguments unchanged to RecordService, which builds the result. On the read and sum endpoints
 * configurationId and attached are required request parameters. The info objects carry no
 * annotation and are bound from the remaining request parameters, so a request without their
 * fields still gets default instances.
 */
package com.valdador.plugin.pzmodule.web.rest;

import com.valdador.plugin.pzmodule.api.info.AttachedInfo;
import com.valdador.plugin.pzmodule.api.info.FilterInfo;
import com.valdador.plugin.pzmodule.api.info.PagingInfo;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.info.SortInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.api.result.GroupSumResult;
import com.valdador.plugin.pzmodule.api.result.SumAllResult;
import com.valdador.plugin.pzmodule.object.RecordUpdate;
import com.valdador.plugin.pzmodule.service.record.RecordService;
import com.valdador.plugin.pzmodule.web.rest.support.CountedDataResult;
import com.valdador.plugin.pzmodule.web.rest.support.DataResult;
import com.valdador.plugin.pzmodule.web.rest.support.DatumResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/api/record")
public class RecordController {

	@Autowired
	private RecordService recordService;
	
	/**
	 * POST so that search, filter, sort and paging can all travel as form parameters; the service
	 * returns the page together with a count.
	 */
	@RequestMapping(value = "/read", method = RequestMethod.POST)
    @ResponseBody
	public CountedDataResult<Record> read(@RequestParam String configurationId, @RequestParam boolean attached, AttachedInfo attachedInfo, 
			SearchInfo searchInfo, FilterInfo filterInfo, SortInfo sortInfo, PagingInfo pagingInfo) {
		return recordService.get(configurationId, attached, attachedInfo, searchInfo, filterInfo, sortInfo, pagingInfo);
 	}
	
	@RequestMapping(value = "/update/**", method = RequestMethod.PUT)
    @ResponseBody
	public DatumResult<Record> update(@RequestBody RecordUpdate recordUpdate) {
		return recordService.update(recordUpdate);
	}
	
	/**
	 * Takes the same filters as read minus sorting and paging, and returns one sum result per
	 * group.
	 */
	@RequestMapping(value = "/sum", method = RequestMethod.POST)
    @ResponseBody
	public DataResult<GroupSumResult> sum(@RequestParam String configurationId, @RequestParam boolean attached,
			AttachedInfo attachedInfo, SearchInfo searchInfo, FilterInfo filterInfo) {
		return recordService.sum(configurationId, attached, attachedInfo, searchInfo, filterInfo);
 	}
	
	/**
	 * Like sum, but needs a required columnId that picks the column summed over all matching
	 * records.
	 */
	@RequestMapping(value = "/sumall", method = RequestMethod.POST)
    @ResponseBody
	public DatumResult<SumAllResult> sumAll(@RequestParam String configurationId, @RequestParam boolean attached,
			@RequestParam String columnId, AttachedInfo attachedInfo, SearchInfo searchInfo, FilterInfo filterInfo) {
		return recordService.sumAll(configurationId, attached, columnId, attachedInfo, searchInfo, filterInfo);
 	}
}
