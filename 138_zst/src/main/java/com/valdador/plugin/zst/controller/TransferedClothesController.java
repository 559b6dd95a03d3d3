/*
 * Lists transferred clothes for the session user: the username read from the HTTP session and the
 * field "seller" go to UserService.filterRights, and the inherited getAll then runs the paged
 * query with sort, start, limit and extra filters unchanged.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.dao.clothes.TransferedClothesDao;
import com.valdador.plugin.zst.model.clothes.TransferedClothes;
import com.valdador.plugin.zst.service.clothes.TransferedClothesService;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.DBResult;
import com.valdador.plugin.zst.util.Filter;
import com.valdador.plugin.zst.util.Sorter;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TransferedClothesController extends
		BaseController<TransferedClothes, Long, TransferedClothesDao, TransferedClothesService> {
	private static Logger log = Logger.getLogger(TransferedClothesController.class);

	@Autowired
	private UserService us;

	/**
	 * Injected setter that fills the inherited service field used by the base getAll.
	 */
	@Autowired
	public void setService(TransferedClothesService ps) {
		service = ps;
	}

	@Override
	public DBResult<TransferedClothes> getAll(@Param(name = "filter") List<Filter> filters, @Param(name = "sort") Sorter sort, @Param(name = "start") int start,
			@Param(name = "limit") int limit,@Param(name = "extraFilters") List<Filter> extraFilters) {
		String userName = (String) getReq().getSession().getAttribute(
				"username");
		// The request's filter list, possibly null, is replaced by the list filterRights returns.
		filters = us.filterRights(filters, "seller", userName);
		DBResult<TransferedClothes> list = super.getAll(filters, sort, start,
				limit, extraFilters);
		return list;
	}
	
}
