/*
 * Exposes withdraw, sell and transfer for docking stations to DispatcherServlet, which binds each
 * argument from the request parameter named in its Param annotation. withdraw and transfer load
 * the current user from the session username and copy the session password onto that User before
 * calling the service. These methods use getReq, so setReq must be called first, as the dispatcher
 * does.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.dao.docstation.DocStationDao;
import com.valdador.plugin.zst.model.docstation.DocStation;
import com.valdador.plugin.zst.model.docstation.SoldDocStation;
import com.valdador.plugin.zst.model.docstation.TransferedDocStation;
import com.valdador.plugin.zst.model.docstation.WithdrawnDocStation;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.asset.AssetService;
import com.valdador.plugin.zst.service.docstation.DocStationService;
import com.valdador.plugin.zst.service.docstation.WithdrawnDocStationService;
import com.valdador.plugin.zst.service.user.UserService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DocStationController extends BaseController<DocStation, Long, DocStationDao, DocStationService> {

	private static Logger log = Logger.getLogger(DocStationController.class);
	
	@Autowired
	private UserService us;

	@Autowired
	private AssetService as;
	
	@Autowired
	private WithdrawnDocStationService wms;
	
	/**
	 * Setter injection fills the inherited service field that all three actions call.
	 */
	@Autowired
	public void setService(DocStationService ss) {
		service = ss;
	}

	public void withdraw(@Param(name = "assetId") Long assetId,
			@Param(name = "withdraw") WithdrawnDocStation wm) throws Exception {
		
		String userName = (String) getReq().getSession().getAttribute("username");
		
		User withdrawingUser = us.getByField("userId", userName);
		
		String pass = (String) getReq().getSession().getAttribute("password");
		
		// The password from the session is set on the loaded User before it is passed to the
		// service.
		withdrawingUser.setPassword(pass);
		
		service.withdraw(assetId, withdrawingUser, wm);
	}

	/**
	 * The customer is deserialized from the "customer" request JSON, not loaded from the session.
	 */
	public void sell(@Param(name = "assetId") Long assetId,
			@Param(name = "customer") User customer,
			@Param(name = "sold") SoldDocStation ss) throws Exception {
		
		service.sell(assetId, customer, ss);
	}
	
	/**
	 * The "docStationId" request parameter binds to monitorId, and the service call's last
	 * argument is fixed at false.
	 */
	public void transfer(@Param(name = "docStationId") Long monitorId,
			@Param(name = "newAssetId") Long newAssetId,
			@Param(name = "transfer") TransferedDocStation wm) throws Exception {
		
		String userName = (String) getReq().getSession().getAttribute("username");
		
		User withdrawingUser = us.getByField("userId", userName);
		
		String pass = (String) getReq().getSession().getAttribute("password");
		
		withdrawingUser.setPassword(pass);
		
		service.transfer(withdrawingUser, monitorId, newAssetId, wm, false);
	}
}
