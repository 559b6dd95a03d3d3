/*
 * Lists transferred-monitor records and records a monitor moving from one asset to another through
 * a static execute method. getAll merges extraFilters into filters and queries the service
 * directly, with no session-based rights filter. Before it returns, it clears the nested software,
 * monitor and docking-station links on both the previous and the new asset of each record. execute
 * parses two asset ids and builds a TransferedMonitor holding the date, comment and process id. It
 * then calls MonitorService.transfer, which it fetches from ContextHolder because static code
 * cannot see the injected fields.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.dao.monitor.TransferedMonitorDao;
import com.valdador.plugin.zst.model.monitor.TransferedMonitor;
import com.valdador.plugin.zst.service.monitor.MonitorService;
import com.valdador.plugin.zst.service.monitor.TransferedMonitorService;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.DBResult;
import com.valdador.plugin.zst.util.Filter;
import com.valdador.plugin.zst.util.ProcessUtils;
import com.valdador.plugin.zst.util.Sorter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.enhydra.shark.api.internal.toolagent.AppParameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TransferedMonitorController
		extends
		BaseController<TransferedMonitor, Long, TransferedMonitorDao, TransferedMonitorService> {

	private static Logger log = Logger.getLogger(TransferedMonitorController.class);
	@Autowired
	private UserService us;

	@Autowired
	public void setService(
			TransferedMonitorService transferedMonitorService) {
		this.service = transferedMonitorService;
	}

	@Override
	public DBResult<TransferedMonitor> getAll(
			@Param(name = "filter") List<Filter> filters,
			@Param(name = "sort") Sorter sort,
			@Param(name = "start") int start,
			@Param(name = "limit") int limit,
			@Param(name = "extraFilters") List<Filter> extraFilters) {
		// When filters is null a new list is created before extraFilters are appended, so the
		// service receives one combined list; a list passed in by the caller is modified in place.
		if (extraFilters != null) {
			if (filters == null) {
				filters = new ArrayList<Filter>();
			}
			filters.addAll(extraFilters);
		}
		DBResult<TransferedMonitor> data = service.getAll(filters, sort,
				start, limit);
		// Each record's previous and new asset are dereferenced here, so every returned record
		// must have both set. Only these nested links on the returned objects are nulled.
		for(TransferedMonitor wm : data.getData()){
			wm.getPreviousAsset().setBaseSoftware(null);
			wm.getPreviousAsset().setAdditionalSoftware(null);
			wm.getPreviousAsset().setMonitor(null);
			wm.getPreviousAsset().setDocStation(null);
			
			wm.getNewAsset().setBaseSoftware(null);
			wm.getNewAsset().setAdditionalSoftware(null);
			wm.getNewAsset().setMonitor(null);
			wm.getNewAsset().setDocStation(null);
		}
		return data;
	}
	
	public static void execute(AppParameter assetId,AppParameter newAssetId,AppParameter pDate, AppParameter comment,AppParameter pProcId) throws Exception{
		MonitorService ps = (MonitorService) ContextHolder
				.getInstance().getBean(MonitorService.class);
		UserService us = (UserService) ContextHolder
				.getInstance().getBean(UserService.class);
		// Both ids are parsed from the text of the_value; non-numeric text throws
		// NumberFormatException and a null value throws NullPointerException.
		Long aId = new Long((String)assetId.the_value.toString());
		Long naId = new Long((String)newAssetId.the_value.toString());
		String processId = (String)pProcId.the_value.toString();
		String comm = (String)comment.the_value.toString();
		Date date = ProcessUtils.strToDate((String)pDate.the_value.toString());
		
		// The record takes only the date, comment and process id; the two asset ids are passed to
		// transfer separately, after a leading null.
		TransferedMonitor tp = new TransferedMonitor();
		tp.setDate(date);
		tp.setComment(comm);
		tp.setProcessId(processId);
		ps.transfer(null,aId,naId,tp,true);
	}
	

}
