/*
 * Lists sold devices for the session user: the request filters are run through
 * UserService.filterRights with the field "seller" and the session username, then the inherited
 * getAll does the paged query with the extra filters as given.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.dao.device.SoldDeviceDao;
import com.valdador.plugin.zst.model.device.SoldDevice;
import com.valdador.plugin.zst.service.device.SoldDeviceService;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.DBResult;
import com.valdador.plugin.zst.util.Filter;
import com.valdador.plugin.zst.util.Sorter;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SoldDeviceController
		extends BaseController<SoldDevice, Long, SoldDeviceDao, SoldDeviceService> {
	private static Logger log = Logger.getLogger(SoldDeviceController.class);

	@Autowired
	private UserService us;

	/**
	 * Injected setter that fills the inherited service field.
	 */
	@Autowired
	public void setService(SoldDeviceService ps) {
		service = ps;
	}

	@Override
	public DBResult<SoldDevice> getAll(@Param(name = "filter") List<Filter> filters, @Param(name = "sort") Sorter sort, @Param(name = "start") int start, @Param(name = "limit") int limit,@Param(name = "extraFilters") List<Filter> extraFilters) {
		String userName = (String) getReq().getSession().getAttribute(
				"username");
		// filterRights receives the filter list as sent, which may be null, and its return value
		// replaces it before the query.
		filters = us.filterRights(filters, "seller", userName);
		DBResult<SoldDevice> list = super.getAll(filters, sort, start, limit, extraFilters);
		return list;
	}
	
}
