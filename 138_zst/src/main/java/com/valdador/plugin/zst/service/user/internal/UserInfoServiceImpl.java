/*
 * Spring service for UserInfo records; all data access comes from the base implementation once the
 * DAO is injected.
 */
package com.valdador.plugin.zst.service.user.internal;

import com.valdador.plugin.zst.dao.user.UserInfoDao;
import com.valdador.plugin.zst.model.user.UserInfo;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.user.UserInfoService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserInfoServiceImpl extends BaseServiceImpl<UserInfo, Long, UserInfoDao> implements UserInfoService {

	private static final Logger logger = Logger.getLogger(UserInfoServiceImpl.class);
	
	/**
	 * Setter injection puts the DAO into the inherited field that the base methods read.
	 */
	@Autowired
	public void setDao(UserInfoDao dao) {
		this.dao = dao;
	}

}
