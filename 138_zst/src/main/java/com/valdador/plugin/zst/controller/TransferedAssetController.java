/*
 * Lists transferred assets for the session user and carries out asset transfers from a workflow
 * step. getAll filters by the "seller" rights rule, runs the inherited paged query and clears
 * several asset links in each row. The static execute reads Shark AppParameter values, loads the
 * asset and the new owner, and calls AssetService.transfer with a TransferedAsset record holding
 * the comment and date.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.dao.asset.TransferedAssetDao;
import com.valdador.plugin.zst.model.asset.Asset;
import com.valdador.plugin.zst.model.asset.TransferedAsset;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.asset.AssetService;
import com.valdador.plugin.zst.service.asset.TransferedAssetService;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.DBResult;
import com.valdador.plugin.zst.util.Filter;
import com.valdador.plugin.zst.util.ProcessUtils;
import com.valdador.plugin.zst.util.Sorter;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.enhydra.shark.api.internal.toolagent.AppParameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TransferedAssetController extends
		BaseController<TransferedAsset, Long, TransferedAssetDao, TransferedAssetService> {
	private static Logger log = Logger.getLogger(TransferedAssetController.class);

	@Autowired
	private UserService us;

	@Autowired
	public void setService(TransferedAssetService ps) {
		service = ps;
	}

	@Override
	public DBResult<TransferedAsset> getAll(@Param(name = "filter") List<Filter> filters, @Param(name = "sort") Sorter sort,
			@Param(name = "start") int start, @Param(name = "limit") int limit, @Param(name = "extraFilters") List<Filter> extraFilters) {
		String userName = (String) getReq().getSession().getAttribute(
				"username");
		filters = us.filterRights(filters, "seller", userName);
		DBResult<TransferedAsset> list = super.getAll(filters, sort, start,
				limit, extraFilters);
		// Same clearing as in the sold asset listing: six links on each row's asset are set to
		// null before the page is returned.
		for (TransferedAsset a : list.getData()) {
			((Asset) a.getObject()).setAdditionalSoftware(null);
			a.getObject().setMonitor(null);
			a.getObject().setBaseSoftware(null);
			a.getObject().setCalibrationUser(null);
			a.getObject().setDocStation(null);
			a.getObject().setResponsibleUser(null);
		}
		return list;
	}

	/**
	 * Static, so it cannot use the injected fields; both services are fetched from ContextHolder
	 * instead. The date is parsed by ProcessUtils.strToDate from the parameter's string form, and
	 * the new owner is found by matching the user field "userId" against the parameter's text.
	 */
	public static void execute(AppParameter assetId, AppParameter newOwner,
			AppParameter pComment, AppParameter date) throws Exception {
		AssetService as = (AssetService) ContextHolder.getInstance().getBean(
				AssetService.class);
		Date transDate = ProcessUtils.strToDate(date.the_value.toString());
		String comment = pComment.the_value.toString();
		Long id = ProcessUtils.readLong(assetId);
		Asset asset = as.get(id);
		UserService us = (UserService) ContextHolder.getInstance().getBean(
				UserService.class);
		String userName = newOwner.the_value.toString();
		User newOwnerUser = us.getByField("userId", userName);
		// Only comment and date are set here; the asset and new owner reach transfer as separate
		// arguments.
		TransferedAsset ta = new TransferedAsset();
		ta.setComment(comment);
		ta.setDate(transDate);
		as.transfer(asset, newOwnerUser, null, true, ta);
	}

}
