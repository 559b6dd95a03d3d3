/*
 * Lists sold doc stations for the session user. Unlike most sibling controllers, getAll does not
 * call the inherited getAll: it merges the extra filters into the rights-filtered list itself and
 * calls the four-argument service.getAll directly.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.dao.docstation.SoldDocStationDao;
import com.valdador.plugin.zst.model.docstation.SoldDocStation;
import com.valdador.plugin.zst.service.docstation.SoldDocStationService;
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
public class SoldDocStationController
		extends BaseController<SoldDocStation, Long, SoldDocStationDao, SoldDocStationService> {
	private static Logger log = Logger.getLogger(SoldDocStationController.class);

	@Autowired
	private UserService us;

	@Autowired
	public void setService(SoldDocStationService ps) {
		service = ps;
	}

	@Override
	public DBResult<SoldDocStation> getAll(@Param(name = "filter") List<Filter> filters, @Param(name = "sort") Sorter sort, @Param(name = "start") int start, @Param(name = "limit") int limit,@Param(name = "extraFilters") List<Filter> extraFilters) {
		String userName = (String) getReq().getSession().getAttribute(
				"username");
		filters = us.filterRights(filters, "seller", userName);
		// Extra filters are appended in place to the list returned by filterRights; a null list is
		// replaced by a new one first, and a null extraFilters leaves the list as it is.
		if(extraFilters != null){
			if(filters==null){
				filters = new ArrayList<Filter>();
			}
			filters.addAll(extraFilters);
		}
		// Sort, start and limit go straight to the service; the extra filters already sit inside
		// filters.
		DBResult<SoldDocStation> data =  service.getAll(filters, sort, start, limit);
		return data;
	}

}
