/*
 * Lists sold phones for the session user: the username from the HTTP session and the field
 * "seller" go to UserService.filterRights, and its result drives the inherited paged getAll
 * together with the extra filters.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.dao.phone.SoldPhoneDao;
import com.valdador.plugin.zst.model.phone.SoldPhone;
import com.valdador.plugin.zst.service.phone.SoldPhoneService;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.DBResult;
import com.valdador.plugin.zst.util.Filter;
import com.valdador.plugin.zst.util.Sorter;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SoldPhoneController
		extends BaseController<SoldPhone, Long, SoldPhoneDao, SoldPhoneService> {
	private static Logger log = Logger.getLogger(SoldPhoneController.class);

	@Autowired
	private UserService us;

	/**
	 * Injected setter that fills the inherited service field.
	 */
	@Autowired
	public void setService(SoldPhoneService ps) {
		service = ps;
	}

	@Override
	public DBResult<SoldPhone> getAll(@Param(name = "filter") List<Filter> filters, @Param(name = "sort") Sorter sort, @Param(name = "start") int start, @Param(name = "limit") int limit,@Param(name = "extraFilters") List<Filter> extraFilters) {
		String userName = (String) getReq().getSession().getAttribute(
				"username");
		// The incoming list, possibly null, is replaced by whatever filterRights returns.
		filters = us.filterRights(filters, "seller", userName);
		DBResult<SoldPhone> list = super.getAll(filters, sort, start, limit, extraFilters);
		return list;
	}
	
}
