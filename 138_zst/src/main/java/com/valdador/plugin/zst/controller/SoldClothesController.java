/*
 * Lists sold clothes for the session user: getAll takes the username from the HTTP session, passes
 * the request filters through UserService.filterRights under the field "seller", and hands the
 * result with sort, paging and extra filters to the inherited getAll unchanged.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.dao.clothes.SoldClothesDao;
import com.valdador.plugin.zst.model.clothes.SoldClothes;
import com.valdador.plugin.zst.service.clothes.SoldClothesService;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.DBResult;
import com.valdador.plugin.zst.util.Filter;
import com.valdador.plugin.zst.util.Sorter;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SoldClothesController
		extends
		BaseController<SoldClothes, Long, SoldClothesDao, SoldClothesService> {
	private static Logger log = Logger.getLogger(SoldClothesController.class);

	@Autowired
	private UserService us;

	/**
	 * Injected setter that fills the inherited service field used by the base getAll.
	 */
	@Autowired
	public void setService(SoldClothesService ps) {
		service = ps;
	}

	@Override
	public DBResult<SoldClothes> getAll(
			@Param(name = "filter") List<Filter> filters,
			@Param(name = "sort") Sorter sort,
			@Param(name = "start") int start,
			@Param(name = "limit") int limit,
			@Param(name = "extraFilters") List<Filter> extraFilters) {
		// Read before filterRights runs; a session without "username" passes null on.
		String userName = (String) getReq().getSession().getAttribute(
				"username");
		filters = us.filterRights(filters, "seller", userName);
		DBResult<SoldClothes> list = super.getAll(filters, sort, start, limit,
				extraFilters);
		return list;
	}

}
