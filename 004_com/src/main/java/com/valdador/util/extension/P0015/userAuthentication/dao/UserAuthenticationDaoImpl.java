/*
 * Hibernate DAO for UserAuthenticationData rows. Each method fetches the current session from the
 * inherited getSession, throws a HibernateException if that session is null or closed, and then
 * runs one save, update, delete or query. Only updateUserAuthentication rethrows failures; the
 * other three methods log the message and carry on, so callers get no exception from them.
 */
package com.valdador.util.extension.P0015.userAuthentication.dao;

import com.valdador.pwfl.support.HibernateEditableDao;
import com.valdador.util.extension.P0015.userAuthentication.UserAuthenticationData;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("UserAuthenticationDao")
public class UserAuthenticationDaoImpl extends HibernateEditableDao<UserAuthenticationData, Long>
		implements UserAuthenticationDao {

	public static Logger log = Logger.getLogger(UserAuthenticationDaoImpl.class);

	@Transactional
	@Override
	public void addUserAuthentication(final UserAuthenticationData user)
			throws HibernateException {
		log.trace("************************* addUserAuthentication ********************");
		Session session = null;
		try {
			session = this.getSession();
			if (session == null || !session.isOpen()) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			session.save(user);
		} catch (final HibernateException he) {
			// The failure is only logged, so the caller cannot tell that the row was not saved.
			log.error(he.getMessage());
		}		
	}
	
	@Transactional
	@Override
	public void updateUserAuthentication(final UserAuthenticationData user)
			throws HibernateException {
		log.trace("************************* updateUserAuthentication ********************");
		Session session = null;
		try {
			session = this.getSession();
			if (session == null || !session.isOpen()) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			session.update(user);
		} catch (final HibernateException he) {
			log.error(he.getMessage());
			// Rethrowing lets the caller and the Transactional proxy see the failure;
			// HibernateException is unchecked, so Spring rolls the transaction back by default.
			throw he;
		}
	}

	@Transactional
	@Override
	public boolean deleteByUser(final UserAuthenticationData user)
			throws HibernateException {
		log.trace("************************* delete **************");
		boolean bResult = true;
		Session session = null;
		try {
			session = this.getSession();
			if (session == null || !session.isOpen()) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			session.delete(user);			
		} catch (final HibernateException he) {
			log.error(he.getMessage());
		}
		return bResult;
	}
	
	@Transactional
	@Override
	public UserAuthenticationData getByCid(final String cid)
			throws HibernateException {
		Session session = null;
		List<UserAuthenticationData> result = null;
		UserAuthenticationData user = null;
		try {
			session = this.getSession();
			if (session == null || !session.isOpen()) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// The HQL names the entity class rather than the table, and binds cid as a named
			// parameter.
			result = session
					.createQuery(
							"from UserAuthenticationData where cid=:cid")
					.setParameter("cid", cid).list();			
			session.flush();
		} catch (final HibernateException he) {
			log.error(he.getMessage());
		}
		// With no match, or after a logged failure that leaves result null, null is returned; with
		// several matches the first row in query order is returned.
		if (result != null && !result.isEmpty()) {
			user = result.get(0);
		}
		return user;
	}
}
