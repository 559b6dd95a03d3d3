/*
 * Serves the list of withdrawn monitors. Extra filters are merged into the main filters and the
 * service runs the query. Before the result is returned, each record's asset has its linked
 * software, monitor and docking station removed.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.dao.monitor.WithdrawnMonitorDao;
import com.valdador.plugin.zst.model.monitor.WithdrawnMonitor;
import com.valdador.plugin.zst.service.asset.AssetService;
import com.valdador.plugin.zst.service.monitor.WithdrawnMonitorService;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.DBResult;
import com.valdador.plugin.zst.util.Filter;
import com.valdador.plugin.zst.util.Sorter;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WithdrawnMonitorController
		extends BaseController<WithdrawnMonitor, Long, WithdrawnMonitorDao, WithdrawnMonitorService> {

	private static Logger log = Logger.getLogger(WithdrawnMonitorController.class);

	@Autowired
	private UserService us;
	@Autowired
	private AssetService as;

	/**
	 * Spring injects the service into the inherited field that getAll queries.
	 */
	@Autowired
	public void setService(WithdrawnMonitorService ss) {
		this.service = ss;
	}

	@Override
	public DBResult<WithdrawnMonitor> getAll(@Param(name = "filter") List<Filter> filters,
			@Param(name = "sort") Sorter sort, @Param(name = "start") int start, @Param(name = "limit") int limit,
			@Param(name = "extraFilters") List<Filter> extraFilters) {

		// With extraFilters null, filters is passed on unchanged and may be null; otherwise the
		// extra filters are appended to it, and a new list is made first if needed.
		if (extraFilters != null) {
			if (filters == null) {
				filters = new ArrayList<Filter>();
			}
			filters.addAll(extraFilters);
		}

		DBResult<WithdrawnMonitor> data = service.getAll(filters, sort, start, limit);
		
		// Each record's asset has its base and additional software, monitor and docking station
		// set to null, so the returned data carries none of them; every record must have an asset,
		// as a null one throws NullPointerException here.
		for(WithdrawnMonitor wm : data.getData()) {
			wm.getAsset().setBaseSoftware(null);
			wm.getAsset().setAdditionalSoftware(null);
			wm.getAsset().setMonitor(null);
			wm.getAsset().setDocStation(null);
		}
		
		return data;
	}

}
