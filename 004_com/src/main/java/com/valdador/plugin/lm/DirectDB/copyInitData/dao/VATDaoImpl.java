/*
 * Reads, updates and deletes VAT entities through the Hibernate session supplied by
 * HibernateEditableDao, each public method running under @Transactional. Every method first checks
 * that the session exists and is open, then does one get, update, delete or HQL query. Any
 * HibernateException, including the one raised by that check, is caught and logged inside the
 * method, so callers get null, true or nothing rather than an exception.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.VAT;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("VATDao")
public class VATDaoImpl extends HibernateEditableDao<VAT, Long> implements VATDao {

	public static Logger log = Logger.getLogger("VATDaoImpl");

	@Override
	@Transactional
	public VAT getValueById(Long lId) throws HibernateException {
		log.debug("************************* getVATById ********************");

		Session session = null;
		VAT vat = null;
		try	{
			session = getSession();
			// The exception thrown here is caught by the catch block below, so a missing or closed
			// session makes this method return null.
			if (session == null || !session.isOpen())	{
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			vat = (VAT) session.get(VAT.class, lId);
		} 
		catch	(HibernateException he)	{
			log.error(he.getMessage(), he);
		}
		return vat;
	}

	@Override
	@Transactional
	public List<VAT> getVATByNr(int nr) throws HibernateException {
		log.debug("************************* getVATByNr ********************");

		Session session = null;
		List<VAT> result = null;
		try	{
			session = getSession();

			if (session == null || !session.isOpen())	{
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			
			String sQuery = "from VAT ac where ac.nr = :iNr";
			// Returns every row whose nr equals the argument: an empty list when none match, and
			// null only when a HibernateException was caught.
			result = session.createQuery(sQuery).setParameter("iNr", nr).list();
		}
		catch	(HibernateException he)	{
			log.error(he.getMessage(), he);
		}
		return result;
	}
	
	@Override
	@Transactional
	public boolean deleteValueByNr(Long lId) throws HibernateException {
		log.debug("************************* deleteAccountTableById **Id = " + lId + " **************");

		// Stays true unless session.get finds no row for lId; a caught HibernateException also
		// leaves it true. The lookup is by primary key, not by nr.
		boolean bResult = true;
		Session session = null;

		try	{
			
			session = getSession();
			if (session == null || !session.isOpen())	{
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			
			VAT vat = (VAT) session.get(VAT.class, lId);
			if (vat != null)	{
				session.delete(vat);
			}
			else
				bResult = false;
		}
		catch	(HibernateException he)	{
			log.error(he.getMessage(), he);
		}
		return bResult;
	}

	@Override
	@Transactional
	public void updateVAT(VAT vat) throws HibernateException {
		log.debug("************************* updateVAT ********************");

		Session session = null;
		try	{
			
			session = getSession();
			if (session == null || !session.isOpen())	{
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			
			// update reattaches the given entity to this session so that its state is written when
			// the session is flushed.
			session.update(vat);
		}
		catch	(HibernateException he)	{
			log.error(he.getMessage(), he);
		}
	}
	
	
	@Override
	@Transactional
	public List<VAT> getAllVAT() {

		Session session = null;
	    List<VAT> result = null;
	    
		try	{
			session = getSession();
			if (session == null || !session.isOpen())	{
				throw new HibernateException("Sesja jest null lub zamknieta!");
			} 

			String sQuery = " from VAT )";
			log.debug("Query: " + sQuery);
			
			result = session.createQuery("from VAT").list();
			
            // Writes any pending changes held by this session to the database before the list is
            // returned.
            session.flush(); 
		}
		catch	(HibernateException he)	{
			log.error(he.getMessage(), he);
		}
		return result;
	}


	@Override
	@Transactional
	public VAT getVATValueByCode(String sCode) throws HibernateException
	{
		log.debug("************************* getVATValueByCode ********************");
		Session session = null;
		VAT result = null;
		try	{
			
			session = getSession();
			if (session == null || !session.isOpen())	{
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			
			// Only the stored description is upper-cased, so sCode matches only when it is passed
			// in upper case: "ABC" can match, but "abc" cannot.
			String sQuery = "from VAT ac where upper(ac.description) = :sCode";
			
			// uniqueResult returns null when nothing matches. When several rows match it throws
			// NonUniqueResultException, a HibernateException caught below, so both cases yield
			// null.
			result = (VAT) session.createQuery(sQuery).setParameter("sCode", sCode).uniqueResult();
		}
		catch(HibernateException he) {
			log.error(he.getMessage(), he);
		}
		return result;
	}

}
