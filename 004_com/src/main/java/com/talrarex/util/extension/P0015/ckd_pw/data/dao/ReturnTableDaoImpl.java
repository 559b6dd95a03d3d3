/*
 * Persists and queries ReturnTable rows through the Hibernate session supplied by
 * HibernateEditableDao, running each public method inside a Spring transaction. Every method first
 * checks that the session exists and is open; otherwise it raises a HibernateException into its
 * own catch. Most methods log a HibernateException and carry on, so callers see no error from add
 * or delete, and finders return null. updateReturnTable alone rethrows the exception to the
 * caller.
 */
package com.talrarex.util.extension.P0015.ckd_pw.data.dao;

import com.talrarex.util.extension.P0015.ckd_pw.data.ReturnTable;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@SuppressWarnings("restriction")
@Repository("ReturnTableDao")
public class ReturnTableDaoImpl extends HibernateEditableDao<ReturnTable, Long> implements ReturnTableDao {

	public Logger log = Logger.getLogger(ReturnTableDaoImpl.class);

	@Override
	@Transactional
	public void addReturnTable(ReturnTable doss) throws HibernateException {
		log.trace("************************* addReturnTable ********************");
		
		Session session = null;
		
		try {
		
			session = getSession();
			if (session != null && session.isOpen()) {
				// save assigns the id from ckd_pw_seq; the row itself may only be written when the
				// session flushes or the transaction commits.
				session.save(doss);
			} else
				throw new HibernateException("Sesja jest null lub zamknieta!");

		} catch (HibernateException he) {
			
			log.error(he.getMessage());
		} 
	}
	
	@Override
	@Transactional
	public void updateReturnTable(ReturnTable doss) throws HibernateException{
		log.trace("************************* updateReturnTable ********************");
		
		Session session = null;
		
		try {
		
			session = getSession();
			if (session != null && session.isOpen()) {
				
				session.update(doss);
			} else
				throw new HibernateException("Sesja jest null lub zamknieta!");

		} catch (HibernateException he) {
			
			log.error(he.getMessage());
			// Rethrowing lets the caller see the failure. Because HibernateException is unchecked,
			// it also lets the @Transactional proxy roll the transaction back.
			throw he;
		} 
	}
	
	@Override
	@Transactional
	public void delete(ReturnTable doss) throws HibernateException{
		log.trace("************************* delete **************");
		
		Session session = null;
		
		try {
		
			session = getSession();
			if (session != null && session.isOpen()) {
				
				// A failed delete is only logged, so the caller cannot tell whether the row was
				// removed.
				session.delete(doss);
			} else
				throw new HibernateException("Sesja jest null lub zamknieta!");

		} catch (HibernateException he) {
			
			log.error(he.getMessage());
		} 
	}
	
	@Override
	@Transactional
	public boolean checkIfExistsByNrBonuAndSklep(String sNrBonu, int iSklep) throws HibernateException{
		Session session = null;
		Object result = null;
		try {
		
			session = getSession();
			if (session != null && session.isOpen()) {
				
				// count(id) always yields one row, so uniqueResult returns that number even when
				// several rows share this nr_bonu_wyjscia and store_no.
				result = session
					.createQuery("select count(id) from ReturnTable where nr_bonu_wyjscia=:nr and store_no=:store")
						.setParameter("nr", sNrBonu)
						.setParameter("store", iSklep)
						.uniqueResult();
				
				// flush writes any pending changes held in the session before the transaction
				// ends; the same step follows each lookup below.
				session.flush();

			} else
				throw new HibernateException("Sesja jest null lub zamknieta!");

		} catch (HibernateException he) {
			
			log.error(he.getMessage());
			
		} 
		
		String sTemp = String.valueOf(result);
		// The count is converted through its string form: a count of 2 becomes "2", then 2, and
		// the method returns true; a count of 0 returns false.
		int iResult = Integer.valueOf(sTemp);
		if (iResult > 0){ //istnieje
			return true;
		}
		else{ //nie istnieje
			return false;
		}
		
	}
	
	@Override
	@Transactional
	public ReturnTable getIfExistsByNrBonuAndSklep(String sNrBonu, int iSklep) throws HibernateException{
		Session session = null;
		ReturnTable result = null;
		try {
		
			session = getSession();
			if (session != null && session.isOpen()) {
				
				// uniqueResult returns null when nothing matches and throws a HibernateException
				// when more than one row does. The catch logs that exception, so both cases yield
				// null.
				result = (ReturnTable)session
						.createQuery("from ReturnTable where nr_bonu_wyjscia=:nr and store_no=:store")
							.setParameter("nr", sNrBonu)
							.setParameter("store", iSklep)
							.uniqueResult();
					
				session.flush();

			} else
				throw new HibernateException("Sesja jest null lub zamknieta!");

		} catch (HibernateException he) {
			
			log.error(he.getMessage());
		} 
		
		return result;
			
	}
	
	@Override
	@Transactional
	public ReturnTable getIfExistsByNrOdbioruAndSklep(String sNrOdbioru, int iSklep) throws HibernateException{
		Session session = null;
		ReturnTable result = null;
		try {
		
			session = getSession();
			if (session != null && session.isOpen()) {
				
				result = (ReturnTable)session
						.createQuery("from ReturnTable where nr_odbioru=:nr and store_no=:store")
							.setParameter("nr", sNrOdbioru)
							.setParameter("store", iSklep)
							.uniqueResult();
					
				session.flush();

			} else
				throw new HibernateException("Sesja jest null lub zamknieta!");

		} catch (HibernateException he) {
			
			log.error(he.getMessage());
		} 
		
		return result;
			
	}
	
	@Override
	@Transactional
	public ReturnTable getIfExistsByNrRejestracji(String sIdRejestracji) throws HibernateException{
		Session session = null;
		ReturnTable result = null;
		try {
		
			session = getSession();
			if (session != null && session.isOpen()) {
				
				// id_rejestracji is matched on its own, without store_no, and follows the same
				// null rules as the lookups above.
				result = (ReturnTable)session
						.createQuery("from ReturnTable where id_rejestracji=:id_rejestracji")
							.setParameter("id_rejestracji", sIdRejestracji)
							.uniqueResult();
					
				session.flush();

			} else
				throw new HibernateException("Sesja jest null lub zamknieta!");

		} catch (HibernateException he) {
			
			log.error(he.getMessage());
		} 
		
		return result;
			
	}

}
