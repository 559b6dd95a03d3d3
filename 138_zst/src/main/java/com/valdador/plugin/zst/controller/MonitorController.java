/*
 * Handles monitor withdrawal, sale and transfer by passing each request to the injected
 * MonitorService. The withdraw and transfer paths first rebuild the acting user from the HTTP
 * session. They look up a User whose "userId" field equals the session "username" attribute, then
 * copy the session "password" onto that object before calling the service. A sale takes its
 * customer straight from the bound parameters and never reads the session.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.dao.monitor.MonitorDao;
import com.valdador.plugin.zst.model.monitor.Monitor;
import com.valdador.plugin.zst.model.monitor.SoldMonitor;
import com.valdador.plugin.zst.model.monitor.TransferedMonitor;
import com.valdador.plugin.zst.model.monitor.WithdrawnMonitor;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.asset.AssetService;
import com.valdador.plugin.zst.service.monitor.MonitorService;
import com.valdador.plugin.zst.service.monitor.WithdrawnMonitorService;
import com.valdador.plugin.zst.service.user.UserService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MonitorController extends BaseController<Monitor, Long, MonitorDao, MonitorService> {

	private static Logger log = Logger.getLogger(MonitorController.class);
	/**
	 * Resolves session user names to stored User records for the withdraw and transfer paths.
	 */
	@Autowired
	private UserService us;
	@Autowired
	private AssetService as;
	@Autowired
	private WithdrawnMonitorService wms;

	/**
	 * Spring calls this setter to fill the inherited service field that every action here
	 * delegates to.
	 */
	@Autowired
	@Override
	public void setService(MonitorService ss) {
		this.service = ss;
	}

	public void withdraw(@Param(name = "assetId") Long assetId, @Param(name = "withdraw") WithdrawnMonitor wm) throws Exception {
		String userName = (String) getReq().getSession().getAttribute("username");
		User withdrawingUser = us.getByField("userId", userName);
		String pass = (String) getReq().getSession().getAttribute("password");
		// The password is copied onto the looked-up user after the lookup, so the service gets the
		// stored user together with the session credentials.
		withdrawingUser.setPassword(pass);
		service.withdraw(assetId, withdrawingUser, wm);
	}

	public void sell(@Param(name = "assetId") Long assetId, @Param(name = "customer") User customer,
			@Param(name = "sold") SoldMonitor ss) throws Exception {
		service.sell(assetId, customer, ss);
	}
	
	
	public void transfer(@Param(name = "monitorId") Long monitorId, @Param(name = "newAssetId") Long newAssetId, 
			@Param(name = "transfer") TransferedMonitor wm) throws Exception {
		String userName = (String) getReq().getSession().getAttribute("username");
		User withdrawingUser = us.getByField("userId", userName);
		String pass = (String) getReq().getSession().getAttribute("password");
		withdrawingUser.setPassword(pass);
		// monitorId names the item being moved and newAssetId its target; the final argument is
		// always false from this entry point.
		service.transfer(withdrawingUser,monitorId, newAssetId, wm, false);
	}

}
