/*
 * Lists sold assets for the session user. getAll passes the incoming filters through
 * UserService.filterRights with the field "seller" and the session username, runs the inherited
 * paged query, then clears several links on each asset in the page before returning it.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.dao.asset.SoldAssetDao;
import com.valdador.plugin.zst.model.asset.Asset;
import com.valdador.plugin.zst.model.asset.SoldAsset;
import com.valdador.plugin.zst.service.asset.SoldAssetService;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.DBResult;
import com.valdador.plugin.zst.util.Filter;
import com.valdador.plugin.zst.util.Sorter;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SoldAssetController extends
		BaseController<SoldAsset, Long, SoldAssetDao, SoldAssetService> {
	private static Logger log = Logger.getLogger(SoldAssetController.class);

	@Autowired
	private UserService us;

	@Autowired
	public void setService(SoldAssetService ps) {
		service = ps;
	}

	@Override
	public DBResult<SoldAsset> getAll(@Param(name = "filter") List<Filter> filters, @Param(name = "sort") Sorter sort,
			@Param(name = "start") int start, @Param(name = "limit") int limit, @Param(name = "extraFilters") List<Filter> extraFilters) {
		// getReq must already hold the current request; a session without a "username" attribute
		// yields null here.
		String userName = (String) getReq().getSession().getAttribute(
				"username");
		filters = us.filterRights(filters, "seller", userName);
		DBResult<SoldAsset> list = super.getAll(filters, sort, start, limit, extraFilters);
		// For each row, the asset's additional software, monitor, base software, calibration user,
		// doc station and responsible user are set to null, so the returned page carries none of
		// these links.
		for (SoldAsset a : list.getData()) {
			((Asset) a.getObject()).setAdditionalSoftware(null);
			a.getObject().setMonitor(null);
			a.getObject().setBaseSoftware(null);
			a.getObject().setCalibrationUser(null);
			a.getObject().setDocStation(null);
			a.getObject().setResponsibleUser(null);
		}
		return list;
	}

}
