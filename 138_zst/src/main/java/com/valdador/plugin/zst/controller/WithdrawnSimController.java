/*
 * Serves the list of withdrawn SIMs, narrowed by the last owner to the records the session user
 * may see.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.dao.sim.WithdrawnSimDao;
import com.valdador.plugin.zst.model.sim.WithdrawnSim;
import com.valdador.plugin.zst.service.SimPhoneService;
import com.valdador.plugin.zst.service.sim.WithdrawnSimService;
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
public class WithdrawnSimController extends BaseController<WithdrawnSim, Long, WithdrawnSimDao, WithdrawnSimService> {

	private static Logger log = Logger.getLogger(WithdrawnSimController.class);

	@Autowired
	private SimPhoneService sps;
	@Autowired
	private UserService us;

	/**
	 * Spring injects the service into the inherited field that the base controller's getAll uses.
	 */
	@Autowired
	public void setService(WithdrawnSimService ps) {
		this.service = ps;
	}

	@Override
	public DBResult<WithdrawnSim> getAll(@Param(name = "filter") List<Filter> filters,
			@Param(name = "sort") Sorter sort, @Param(name = "start") int start, @Param(name = "limit") int limit,
			@Param(name = "extraFilters") List<Filter> extraFilters) {
		// Unlike the phone and device lists, no default active filter is added. Only the rights
		// filter on lastOwner for the session user name is applied before the base query, which
		// also receives extraFilters.
		if (filters == null) {
			filters = new ArrayList<Filter>();
		}

		String userName = (String) getReq().getSession().getAttribute("username");
		filters = us.filterRights(filters, "lastOwner", userName);

		return super.getAll(filters, sort, start, limit, extraFilters);
	}

}
