/*
 * Static helpers that each open their own Hibernate session and transaction for UmUserInfo
 * records: getByUserName reads one, creating and saving it when missing, and update writes one
 * back. On any exception they log it, roll back an active transaction and rethrow; the session is
 * closed in finally either way.
 */
package com.valdador.plugin.um.service;

import com.valdador.plugin.um.model.UmUser;
import com.valdador.plugin.um.model.UmUserInfo;
import com.valdador.plugin.um.util.UMHibernateUtil;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

public class UserInfoService {
	private static Logger log = Logger.getLogger(UserInfoService.class);

	public static UmUserInfo getByUserName(String userName) throws Exception {
		Session hs = null;
		Transaction tx = null;
		try {
			hs = UMHibernateUtil.getSession();
			tx = hs.beginTransaction();
			Criteria crit = hs.createCriteria(UmUserInfo.class);
			// The nested criteria puts the restriction on the linked user's userId; uniqueResult
			// throws if several rows match.
			crit = crit.createCriteria("user");
			crit.add(Restrictions.eq("userId", userName));
			UmUserInfo ui =(UmUserInfo) crit.uniqueResult();
			// A missing record is built from the UmUser and saved in the same transaction, so
			// later lookups find it.
			if(ui == null){
				crit = hs.createCriteria(UmUser.class);
				crit.add(Restrictions.eq("userId", userName));
				UmUser u = (UmUser) crit.uniqueResult();
				ui = new UmUserInfo(u);
				hs.save(ui);
			}
			tx.commit();
			return ui;
		} catch (Exception e) {
			log.error(e, e);
			if (tx != null && tx.isActive()) {
				tx.rollback();
			}
			throw e;
		} finally {
			if (hs != null && hs.isOpen()) {
				hs.close();
			}
		}
	}

	public static void update(UmUserInfo ui) throws Exception {
		Session hs = null;
		Transaction tx = null;
		try {
			hs = UMHibernateUtil.getSession();
			tx = hs.beginTransaction();
			hs.update(ui);
			tx.commit();
		} catch (Exception e) {
			log.error(e, e);
			if (tx != null && tx.isActive()) {
				tx.rollback();
			}
			throw e;
		} finally {
			if (hs != null && hs.isOpen()) {
				hs.close();
			}
		}
	}
}
