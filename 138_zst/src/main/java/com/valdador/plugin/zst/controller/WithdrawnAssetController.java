/*
 * Lists withdrawn-asset records and withdraws an asset through a static execute method. getAll
 * defaults the filters to active records only and lets FilterHelper.assetFilter adjust them for
 * the session user on the "lastOwner" property. It then delegates to the base getAll and clears
 * several nested links on each returned asset. execute looks up UserService and AssetService from
 * ContextHolder, since static code cannot use the injected fields. It loads the asset, finds the
 * withdrawing user by userId, parses the date and calls AssetService.withdraw.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.dao.asset.WithdrawnAssetDao;
import com.valdador.plugin.zst.model.asset.Asset;
import com.valdador.plugin.zst.model.asset.WithdrawnAsset;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.asset.AssetService;
import com.valdador.plugin.zst.service.asset.WithdrawnAssetService;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.DBResult;
import com.valdador.plugin.zst.util.Filter;
import com.valdador.plugin.zst.util.FilterUtils;
import com.valdador.plugin.zst.util.ProcessUtils;
import com.valdador.plugin.zst.util.Sorter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.enhydra.shark.api.internal.toolagent.AppParameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WithdrawnAssetController
		extends
		BaseController<WithdrawnAsset, Long, WithdrawnAssetDao, WithdrawnAssetService> {

	private static Logger log = Logger.getLogger(WithdrawnAssetController.class);
	@Autowired
	private UserService us;
	@Autowired
	private FilterHelper fh;
	@Autowired
	public void setService(WithdrawnAssetService withdrawnAssetService) {
		this.service = withdrawnAssetService;
	}

	@Override
	public DBResult<WithdrawnAsset> getAll(
			@Param(name = "filter") List<Filter> filters,
			@Param(name = "sort") Sorter sort,
			@Param(name = "start") int start,
			@Param(name = "limit") int limit,
			@Param(name = "extraFilters") List<Filter> extraFilters) {
		// A null filter list is replaced by an empty one so the active default can be added and
		// assetFilter always receives a list.
		if (filters == null) {
			filters = new ArrayList<Filter>();
		}
		// An active=true filter is added only when the caller sent no "active" filter. For
		// example, filters [] become [active=true], while a caller's active=false filter is kept
		// as it is, which lets inactive records be requested.
		if (!FilterUtils.containsProperty(filters, "active")) {
			Filter f = new Filter();
			f.setType(Boolean.class);
			f.setValue(true);
			f.setProperty("active");
			filters.add(f);
		}
		String userName = (String) this.getReq().getSession()
				.getAttribute("username");
		// The return value of assetFilter is not kept, so whatever restriction it applies must be
		// made on the list passed in.
		fh.assetFilter(filters, userName, "lastOwner");
		
		DBResult<WithdrawnAsset> list = super.getAll(filters, sort, start,
				limit, extraFilters);
		
		// Each record's object is dereferenced, so every record must have one. Software, monitor,
		// docking-station, calibration-user and responsible-user links are nulled on the returned
		// assets.
		for(WithdrawnAsset withdrawnAsset : list.getData()){
			withdrawnAsset.getObject().setAdditionalSoftware(null);
			withdrawnAsset.getObject().setMonitor(null);
			withdrawnAsset.getObject().setBaseSoftware(null);
			withdrawnAsset.getObject().setCalibrationUser(null);
			withdrawnAsset.getObject().setDocStation(null);
			withdrawnAsset.getObject().setResponsibleUser(null);
		}
		return list;
	}// getAll
	
	/**
	 * The parameter order is asset id, withdrawing user, comment, withdraw date; the user is
	 * matched by its textual userId.
	 */
	public static void execute(AppParameter assetId, AppParameter withdrawingUserId,AppParameter pComment,AppParameter pWithdrawDate) throws Exception{
		UserService us = (UserService) ContextHolder
				.getInstance().getBean(UserService.class);
		String userName = (String)withdrawingUserId.the_value.toString();
		AssetService as = (AssetService) ContextHolder
				.getInstance().getBean(AssetService.class);
		String comment = (String)pComment.the_value.toString();
		// The asset id is read with ProcessUtils.readLong rather than by parsing the_value text as
		// the transfer controllers do.
		Long id = ProcessUtils.readLong(assetId);
		Asset asset = as.get(id);
		User withdrawingUser = (User)us.getByField("userId", userName);
		Date withdrawDate = ProcessUtils.strToDate((String)pWithdrawDate.the_value.toString());
		// The loaded asset, user and date are passed to withdraw with true as the fourth argument.
		as.withdraw(asset, withdrawingUser, withdrawDate, true, comment);
	}
	

}// WithdrawnAssetController
