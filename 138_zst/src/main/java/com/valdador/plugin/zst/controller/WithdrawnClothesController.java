/*
 * Lists withdrawn-clothes records, limited to active records by default and to those the session
 * user may see. getAll adds an active=true filter unless the caller sent one. It then rewrites the
 * filters with UserService.filterRights against the "lastOwner" property and delegates to the base
 * controller's getAll with extraFilters.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.dao.clothes.WithdrawnClothesDao;
import com.valdador.plugin.zst.model.clothes.WithdrawnClothes;
import com.valdador.plugin.zst.service.clothes.WithdrawnClothesService;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.DBResult;
import com.valdador.plugin.zst.util.Filter;
import com.valdador.plugin.zst.util.FilterUtils;
import com.valdador.plugin.zst.util.Sorter;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WithdrawnClothesController
		extends
		BaseController<WithdrawnClothes, Long, WithdrawnClothesDao, WithdrawnClothesService> {

	private static Logger log = Logger.getLogger(WithdrawnClothesController.class);
	@Autowired
	private UserService us;

	@Autowired
	public void setService(WithdrawnClothesService withdrawnClothesService) {
		this.service = withdrawnClothesService;
	}

	@Override
	public DBResult<WithdrawnClothes> getAll(
			@Param(name = "filter") List<Filter> filters,
			@Param(name = "sort") Sorter sort,
			@Param(name = "start") int start,
			@Param(name = "limit") int limit,
			@Param(name = "extraFilters") List<Filter> extraFilters) {
		// A null list becomes an empty one so the default filter can be added before the rights
		// check.
		if (filters == null) {
			filters = new ArrayList<Filter>();
		}
		// The default applies only when no "active" filter is present; for example, a caller's
		// active=false filter survives, while an empty list becomes [active=true].
		if (!FilterUtils.containsProperty(filters, "active")) {
			Filter f = new Filter();
			f.setType(Boolean.class);
			f.setValue(true);
			f.setProperty("active");
			filters.add(f);
		}
		String userName = (String) this.getReq().getSession()
				.getAttribute("username");
		// The list returned by filterRights replaces filters, so the base query runs on the
		// rights-restricted list, keyed on "lastOwner" rather than the "seller" property used by
		// the transfer controllers.
		filters = us.filterRights(filters, "lastOwner", userName);
		DBResult<WithdrawnClothes> list = super.getAll(filters, sort, start,
				limit, extraFilters);
		return list;
	}// getAll

}// WithdrawnClothesController
