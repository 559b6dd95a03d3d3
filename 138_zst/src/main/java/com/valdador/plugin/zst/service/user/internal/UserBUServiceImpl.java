/*
 * Hibernate-backed UserBU service that checks membership by querying UserBU rows joined to their
 * user, filtered by the user's identifier and a set of BU names.
 */
package com.valdador.plugin.zst.service.user.internal;

import com.valdador.plugin.zst.dao.user.UserBUDao;
import com.valdador.plugin.zst.model.user.UserBU;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.user.UserBUService;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserBUServiceImpl extends BaseServiceImpl<UserBU, Long, UserBUDao> implements UserBUService {

	private static final Logger logger = Logger.getLogger(UserBUServiceImpl.class);
	
	/**
	 * Stores the DAO in the inherited dao field that the base find methods read from.
	 */
	@Autowired
	public void setDao(UserBUDao dao) {
		this.dao = dao;
	}

	@Override
	@Transactional
	public boolean belongToBU(String userId, List<String> buName) {
		DetachedCriteria dc = DetachedCriteria.forClass(UserBU.class);
		// The alias lets the next restriction reach the joined user's userId property.
		dc.createAlias("user", "user");
		dc.add(Restrictions.eq("user.userId", userId));
		dc.add(Restrictions.in("buName", buName));
		List<UserBU> list = this.find(dc);
		// One matching row is enough: for user u1 and names [A, B], a row for u1 with buName B
		// gives true.
		if(list.isEmpty()) return false;
		else return true;
	}
	
}
