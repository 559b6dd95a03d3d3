/*
 * Serves the list of withdrawn docking stations. Any extra filters are merged into the main filter
 * list, and the service is queried directly instead of through the base controller's list query.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.dao.docstation.WithdrawnDocStationDao;
import com.valdador.plugin.zst.model.docstation.WithdrawnDocStation;
import com.valdador.plugin.zst.service.asset.AssetService;
import com.valdador.plugin.zst.service.docstation.WithdrawnDocStationService;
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
public class WithdrawnDocStationController
		extends BaseController<WithdrawnDocStation, Long, WithdrawnDocStationDao, WithdrawnDocStationService> {

	private static Logger log = Logger.getLogger(WithdrawnDocStationController.class);

	@Autowired
	private UserService us;
	@Autowired
	private AssetService as;

	/**
	 * Spring injects the service here, into the inherited field that getAll queries.
	 */
	@Autowired
	public void setService(WithdrawnDocStationService ss) {
		this.service = ss;
	}

	@Override
	public DBResult<WithdrawnDocStation> getAll(@Param(name = "filter") List<Filter> filters,
			@Param(name = "sort") Sorter sort, @Param(name = "start") int start, @Param(name = "limit") int limit,
			@Param(name = "extraFilters") List<Filter> extraFilters) {

		// Extra filters are appended to the caller's filter list, which is created when null, so
		// both sets apply together. When extraFilters is null, filters may stay null and reaches
		// the service that way.
		if (extraFilters != null) {
			if (filters == null) {
				filters = new ArrayList<Filter>();
			}
			filters.addAll(extraFilters);
		}

		DBResult<WithdrawnDocStation> data = service.getAll(filters, sort, start, limit);
		
		return data;
	}

}
