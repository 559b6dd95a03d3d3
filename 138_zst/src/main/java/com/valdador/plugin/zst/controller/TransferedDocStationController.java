/*
 * Lists transferred docking-station records and records a docking station moving between two
 * assets through a static execute method. getAll merges extraFilters into the main filters and
 * calls the service's getAll directly, skipping the base controller's getAll and applying no
 * session-based rights filter. execute parses both asset ids and builds a TransferedDocStation
 * carrying the date, comment and process id. It passes that record to DocStationService.transfer,
 * which it looks up from ContextHolder because the static method cannot use the injected fields.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.dao.docstation.TransferedDocStationDao;
import com.valdador.plugin.zst.model.docstation.TransferedDocStation;
import com.valdador.plugin.zst.service.docstation.DocStationService;
import com.valdador.plugin.zst.service.docstation.TransferedDocStationService;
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
public class TransferedDocStationController
		extends
		BaseController<TransferedDocStation, Long, TransferedDocStationDao, TransferedDocStationService> {

	private static Logger log = Logger.getLogger(TransferedDocStationController.class);
	@Autowired
	private UserService us;

	@Autowired
	public void setService(
			TransferedDocStationService transferedDocStationService) {
		this.service = transferedDocStationService;
	}

	@Override
	public DBResult<TransferedDocStation> getAll(
			@Param(name = "filter") List<Filter> filters,
			@Param(name = "sort") Sorter sort,
			@Param(name = "start") int start,
			@Param(name = "limit") int limit,
			@Param(name = "extraFilters") List<Filter> extraFilters) {
		// extraFilters are appended to filters, and a list is created when filters is null, so the
		// service gets one combined list; a list supplied by the caller is changed in place.
		if (extraFilters != null) {
			if (filters == null) {
				filters = new ArrayList<Filter>();
			}
			filters.addAll(extraFilters);
		}
		DBResult<TransferedDocStation> data = service.getAll(filters, sort,
				start, limit);
		return data;
	}
	
	public static void execute(AppParameter assetId,AppParameter newAssetId,AppParameter pDate, AppParameter comment,AppParameter pProcId) throws Exception{
		DocStationService ps = (DocStationService) ContextHolder
				.getInstance().getBean(DocStationService.class);
		// Asset ids arrive as text, and new Long throws NumberFormatException on non-numeric
		// input, so a bad id fails before the service is called.
		Long aId = new Long((String)assetId.the_value.toString());
		Long naId = new Long((String)newAssetId.the_value.toString());
		String processId = (String)pProcId.the_value.toString();
		String comm = (String)comment.the_value.toString();
		Date date = ProcessUtils.strToDate((String)pDate.the_value.toString());
		// Only the date, comment and process id go onto the record; both asset ids go to transfer
		// as separate arguments, with null first and true last.
		TransferedDocStation tp = new TransferedDocStation();
		tp.setDate(date);
		tp.setComment(comm);
		tp.setProcessId(processId);
		ps.transfer(null,aId,naId,tp,true);
	}

}//TransferedDocStationController
