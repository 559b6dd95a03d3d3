/*
 * Wires UserInfoService into the generic BaseController so UserInfo records get the inherited
 * operations unchanged.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.dao.user.UserInfoDao;
import com.valdador.plugin.zst.model.user.UserInfo;
import com.valdador.plugin.zst.service.user.UserInfoService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserInfoController extends
		BaseController<UserInfo, Long, UserInfoDao, UserInfoService> {

	private static Logger log = Logger.getLogger(UserInfoController.class);
	/**
	 * Spring calls this setter to fill the inherited service field.
	 */
	@Autowired
	public void setService(UserInfoService userInfoService) {
		this.service = userInfoService;
	}
}
