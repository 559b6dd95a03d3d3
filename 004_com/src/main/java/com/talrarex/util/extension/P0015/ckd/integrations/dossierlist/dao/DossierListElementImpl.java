/*
 * Hibernate implementation of the dossier list DAO, registered as a Spring repository, with every
 * public method run in a transaction. Save, update and delete log the row's key and then hand off
 * to the inherited editable DAO. Each lookup takes the current session, rejects a null or closed
 * one, runs an HQL query with named parameters and flushes before returning. A HibernateException
 * raised inside is logged and not rethrown, so the list and single-row lookups then return null
 * instead of failing.
 */
package com.talrarex.util.extension.P0015.ckd.integrations.dossierlist.dao;

import com.talrarex.util.extension.P0015.ckd.integrations.dossierlist.DossierKey;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierlist.DossierListElement;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("DossierListElementDao")
public class DossierListElementImpl extends HibernateEditableDao<DossierListElement, DossierKey> 
	implements DossierListElementDao{
	
	public Logger log = Logger.getLogger(DossierListElementImpl.class);

	@Transactional
	public DossierKey save(DossierListElement dossierToAdd) {
		log.debug("************************* dodawanie dossier "+dossierToAdd.keyToString()+"  ********************");
		return super.save(dossierToAdd);
	}

	@Transactional
	public void update(DossierListElement dossierToUpdate) {
		log.debug("************************* aktualizowanie dossier "+dossierToUpdate.keyToString()+"  ********************");
		// Merge copies the given state onto the session's managed instance, so a detached row the
		// caller built can still be updated. The managed copy that merge returns is not handed
		// back.
		super.merge(dossierToUpdate);
	}
	
	@Transactional
	public void delete(DossierListElement dossierToRemove) {
		log.debug("************************* usuwanie dossier "+dossierToRemove.keyToString()+" **************");
		super.delete(dossierToRemove);
	}

	@Transactional
	public boolean checkIfExistsByKey(DossierKey key) {
		int store_no = key.getStore_no();
		long nr_dossier = key.getNr_dossier();
		Date ipao_date = key.getIpao_date();
		Session session = null;
		Object result = null;
		try {
			session = getSession();

			// Throwing here lands in the catch below, like any query failure, so a missing session
			// is only logged.
			if (session == null || !session.isOpen()) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// The three bound values form the whole primary key, so the count is either zero or
			// one.
			result = session.createQuery("select count(nr_dossier) from DossierListElement where store_no = :store_no and nr_dossier=:nr_dossier and ipao_date=:ipao_date")
				.setParameter("store_no", store_no)
				.setParameter("nr_dossier", nr_dossier)
				.setParameter("ipao_date", ipao_date)
				.uniqueResult();
			session.flush();
		} catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}
		// The count comes back as an untyped Object and is turned into an int through its string
		// form. For example, a count of 1 becomes "1", then 1, and the method returns true.
		String sTemp = String.valueOf(result);
		int iResult = Integer.valueOf(sTemp).intValue();
		if ( iResult > 0)
			return true;
		else
			return false;
	}


	@Transactional
	public DossierListElement getIfExistsByKey(DossierKey key) throws HibernateException {
		log.debug("*********getIfExistsByKey*********");
		int store_no = key.getStore_no();
		long nr_dossier = key.getNr_dossier();
		Date ipao_date = key.getIpao_date();
		Session session = null;
		DossierListElement result = null;
		try {
			session = getSession();

			if (session == null || !session.isOpen()) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// uniqueResult gives null when no row has this key, and that null is how callers learn
			// the dossier is absent.
			result = (DossierListElement)session.createQuery(" from DossierListElement where store_no = :store_no and nr_dossier=:nr_dossier and ipao_date=:ipao_date")
				.setParameter("store_no", store_no)
				.setParameter("nr_dossier", nr_dossier)
				.setParameter("ipao_date", ipao_date)
				.uniqueResult();
			session.flush();
		} catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}
		
		return result;
	}

	@Transactional
	public List<DossierListElement> getAllIpaoOpenNotUpdated(int store_no, Date last_update_date) throws HibernateException {
		Session session = null;
		List<DossierListElement> result = null;
		try{
			session = getSession();
			if (session == null || !session.isOpen()) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// Keeps this store's rows still flagged open in IPAO whose check date is strictly
			// earlier than the given date. A row with a null check date never satisfies the
			// comparison in SQL, so it is left out.
			result = session.createQuery("from DossierListElement "
										+ " where store_no = :store_no "
										+ " and ipao_open = true "
										+ " and date_of_check<:date_of_check")
					.setParameter("store_no", store_no)
					.setParameter("date_of_check", last_update_date)
					.list();
			session.flush();
		}
		catch (HibernateException he) {
			log.error(he.getMessage());
		}
		
		return result;
	}

	@Transactional
	public List<DossierListElement> getAllToOpenInSod(int store_no) throws HibernateException {
		Session session = null;
		List<DossierListElement> result = null;
		try{
			session = getSession();
			if (session == null || !session.isOpen()) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// This query takes ipao_open true with sod_open false. The three flag pairings used by
			// this and the next two methods never overlap, so a row lands in at most one of those
			// lists.
			result = session.createQuery("from DossierListElement "
										+ " where store_no = :store_no "
										+ " and ipao_open = true "
										+ " and sod_open = false"
										)
					.setParameter("store_no", store_no)
					.list();
			session.flush();
		}
		catch (HibernateException he) {
			log.error(he.getMessage());
		}
		
		return result;
	}

	@Transactional
	public List<DossierListElement> getAllToCloseInSod(int store_no) throws HibernateException {
		Session session = null;
		List<DossierListElement> result = null;
		try{
			session = getSession();
			if (session == null || !session.isOpen()) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// This query takes ipao_open false with sod_open true. Rows with both flags false
			// match none of the three flag queries.
			result = session.createQuery("from DossierListElement "
										+ " where store_no = :store_no "
										+ " and ipao_open = false "
										+ " and sod_open = true"
										)
					.setParameter("store_no", store_no)
					.list();
			session.flush();
		}
		catch (HibernateException he) {
			log.error(he.getMessage());
		}
		
		return result;
	}

	@Transactional
	public List<DossierListElement> getAllToUpdateInSod(int store_no) throws HibernateException {
		Session session = null;
		List<DossierListElement> result = null;
		try{
			session = getSession();
			if (session == null || !session.isOpen()) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// This query takes both flags true. Once closeInIpao clears the first flag and the row
			// is updated, the row moves to the close list instead.
			result = session.createQuery("from DossierListElement "
										+ " where store_no = :store_no "
										+ " and ipao_open = true "
										+ " and sod_open = true"
										)
					.setParameter("store_no", store_no)
					.list();
			session.flush();
		}
		catch (HibernateException he) {
			log.error(he.getMessage());
		}
		
		return result;
	}

}
