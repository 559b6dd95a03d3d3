/*
 * Request handlers for software records, built on the generic BaseController wired to
 * SoftwareService. withdraw, sell and transfer each turn request parameters into one service call;
 * only withdraw also reads the HTTP session, copying the stored password onto the loaded user
 * before delegating.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.dao.software.SoftwareDao;
import com.valdador.plugin.zst.model.software.Software;
import com.valdador.plugin.zst.model.software.SoldSoftware;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.software.SoftwareService;
import com.valdador.plugin.zst.service.user.UserService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SoftwareController extends
		BaseController<Software, Long, SoftwareDao, SoftwareService> {
	private static Logger log = Logger.getLogger(SoftwareController.class);

	@Autowired
	private UserService us;

	/**
	 * Injected setter that fills the inherited service field used by all three actions below.
	 */
	@Autowired
	public void setService(SoftwareService ss) {
		service = ss;
	}

	public void withdraw(
	@Param(name = "softwareId") Long softwareId,
			@Param(name = "withdrawingId") Long withdrawingId) throws Exception {
		Software soft = service.get(softwareId);
		User withdrawingUser = us.get(withdrawingId);
		// The password comes from the session, not the request, and is set on the loaded user
		// object before service.withdraw receives it.
		String pass = (String) getReq().getSession().getAttribute("password");
		withdrawingUser.setPassword(pass);
		service.withdraw(soft, withdrawingUser);
	}

	/**
	 * Binds the software id from the parameter "softId", whereas withdraw binds "softwareId".
	 */
	public void sell(@Param(name = "softId") Long softwareId,
			@Param(name = "newAssetId") Long newAssetId,
			@Param(name = "sold") SoldSoftware ss) throws Exception {
		service.sell(softwareId, newAssetId, ss);
	}

	public void transfer(@Param(name = "softId") Long softwareId,
			@Param(name = "newAssetId") Long newAssetId) throws Exception {
		service.transfer(softwareId, newAssetId);
	}
}
