/*
 * Hibernate implementation of AddressesDao, registered with Spring as bean AddressesDao. Every
 * method opens the same way: it takes the session from HibernateEditableDao and rejects a null or
 * closed one by throwing a HibernateException. It then runs a get, an HQL query, an update or a
 * delete inside a Spring transaction. Each method catches HibernateException and only logs it, so
 * callers see null, false or a silent return rather than the exception the signatures declare.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.Addresses;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("AddressesDao")
public class AddressesDaoImpl  extends HibernateEditableDao<Addresses, Long> implements AddressesDao{
	
	public Logger log = Logger.getLogger(AddressesDaoImpl.class);

	@Override
	@Transactional
	public Addresses getValueById(Long lId) throws HibernateException {
		log.debug("************************* getAddressesById ********************");
		Session session = null;
		Addresses addresses = null;
		try {
			session = getSession();
			// Throws into the method's own catch, so a missing or closed session ends in a logged
			// error and a null result.
			if (session == null || session.isOpen() != true) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// Also returns null when no row has this id, so null alone does not tell a missing row
			// from a failure.
			addresses = (Addresses) session.get(Addresses.class, lId);

		} catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}
		return addresses;
	}


	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public List<Addresses> getAddressesByNr(int nr)
			throws HibernateException {
		log.debug("************************* getAddressesByNr ********************");
		Session session = null;
		List<Addresses> result = null;
		try {
			session = getSession();
			if (session == null || session.isOpen() != true) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// Returns every row whose nr matches, or an empty list when none do; null comes only
			// from a caught failure.
			String sQuery = "from Addresses ac where ac.nr = :iNr";
			result = session.createQuery(sQuery).setParameter("iNr", nr)
					.list();

		} catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}
		return result;
	}


	@SuppressWarnings("unused")
	@Override
	@Transactional
	public boolean deleteValueByNr(Long lId) throws HibernateException {
		log.debug("************************* deleteAddressesByNr **Id = " + lId
				+ " **************");

		// Becomes false only when no row has the id; a failure caught below still leaves it true.
		boolean bResult = true;
		Session session = null;

		try {

			session = getSession();
			if (session == null || session.isOpen() != true) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			Addresses addresses = (Addresses) session.get(Addresses.class, lId);
			if (addresses != null) {
				session.delete(addresses);
			} else {
				bResult = false;
			}

		} catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}
		return bResult;
	}


	@Override
	@Transactional
	public void updateAddresses(Addresses addresses) throws HibernateException {
		log.debug("************************* updateAddresses ********************");

		Session session = null;

		try {
			session = getSession();
			if (session == null || session.isOpen() != true) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// Reattaches the passed object so its state is written on flush or commit. If the
			// session already holds another instance with the same id, Hibernate throws and the
			// error is only logged.
			session.update(addresses);

		} catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}
	}


	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public List<Addresses> getAllAddresses() {
		Session session = null;
		List<Addresses> result = null;
		try {
			session = getSession();
			if (session == null || session.isOpen() != true) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			String sQuery = " from Addresses )";
			log.debug("Query: " + sQuery);

			// Loads all rows; the flush then writes any changes already pending in the same
			// session.
			result = session.createQuery("from Addresses").list();
			session.flush();

		} catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}
		return result;
	}


	@Override
	@Transactional
	public Addresses getAddressesByLocalization(String sLocalization)
			throws HibernateException {
		log.debug("************************* getAddressesByLocalization ********************");
		Session session = null;
		Addresses result = null;
		try {
			session = getSession();
			if (session == null || session.isOpen() != true) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// uniqueResult gives null when no row matches and throws when more than one does. That
			// exception is also a HibernateException, so duplicates end as null too.
			String sQuery = "from Addresses ac where ac.localization = :sLocalization";
			result = (Addresses) session.createQuery(sQuery).setParameter("sLocalization", sLocalization)
					.uniqueResult();

		} catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}
		return result;
	}

}
