/*
 * Concrete user service registered as umUserService; it inherits all its behavior for UmUser from
 * BaseServiceImpl, and the autowired setter supplies the UserDao that every inherited call uses.
 */
package com.valdador.plugin.um.service.internal;

import com.valdador.plugin.um.dao.UserDao;
import com.valdador.plugin.um.model.UmUser;
import com.valdador.plugin.um.service.UserService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("umUserService")
public class UserServiceImpl extends BaseServiceImpl<UmUser, Long, UserDao> implements UserService {

	private static final Logger logger = Logger.getLogger(UserServiceImpl.class);

	@Autowired
	public void setDao(UserDao dao) {
		this.dao = dao;
	}

}
