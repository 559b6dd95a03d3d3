/*
 * Reads and changes Sklepy rows through Hibernate: it looks up a shop by id, nr, symbol (the sklep
 * property) or ckd, reads a shop's opis, updates and deletes shops, and lists all shops, shops
 * except given symbols, or shops with a ckd value. Every method checks the inherited session
 * first, runs one Hibernate call, and logs any HibernateException instead of passing it on. After
 * a logged exception the method returns null, except that the delete returns its flag and the opis
 * lookup returns an empty string.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.Sklepy;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring registers this bean under the name "SklepyDao"; the generic arguments bind the inherited
 * DAO support to Sklepy with a Long identifier.
 */
@Repository("SklepyDao")
public class SklepyDaoImpl extends HibernateEditableDao<Sklepy, Long> implements SklepyDao {

	/**
	 * An instance field rather than a static one, though log4j hands back the same logger for the
	 * same class name.
	 */
	public  Logger log = Logger.getLogger(SklepyDaoImpl.class);

	@Override
	@Transactional
	public Sklepy getValueById(Long lId) throws HibernateException {
		log.debug("************************* getSklepyById ********************");
		Session session = null;
		Sklepy sklepy = null;

		try {
			session = getSession();
			if (session == null || ! session.isOpen()) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// session.get returns null when no row has this id, so a null result means either not
			// found or a logged failure.
			sklepy = (Sklepy) session.get(Sklepy.class, lId);
		} catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}

		return sklepy;
	}

	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public List<Sklepy> getSklepyByNr(int nr) throws HibernateException {
		log.debug("************************* getSklepyByNr ********************");
		Session session = null;
		List<Sklepy> result = null;

		try {
			session = getSession();
			if (session == null || ! session.isOpen()) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// nr is not treated as unique here, so every matching shop is returned in a list.
			String sQuery = "from Sklepy ac where ac.nr = :iNr";
			result = session.createQuery(sQuery).setParameter("iNr", nr).list();
		} catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}

		return result;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public Sklepy getSklepBySymbol(String sSymbol) throws HibernateException{
		log.debug("************************* getSklepyBySymbol ********************");
		Session session = null;
		Sklepy result = null;
		
		try{
			session = getSession();
			if (session == null || ! session.isOpen()) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			String sQuery = "from Sklepy ac where ac.sklep = :sSymbol";
			// uniqueResult gives null when no shop has the symbol and throws when several do; that
			// exception is a HibernateException, so it is logged and null is returned.
			result = (Sklepy)session.createQuery(sQuery).setParameter("sSymbol", sSymbol).uniqueResult();
		} catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public Object getShopBySymbol(String sSymbol) throws HibernateException{
		log.debug("************************* getSklepBySymbol ********************");
		Session session = null;
		Object result = null;
		
		try{
			session = getSession();
			if(session == null || !session.isOpen()){
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// Only the opis property is selected, so the result is that value and not a Sklepy
			// entity.
			String sQuery = "select opis from Sklepy where sklep = :sSklep";
			result = session.createQuery(sQuery).setParameter("sSklep", sSymbol).uniqueResult();
		}catch(HibernateException he){
			log.error(he.getMessage(), he);
		}
		// Callers get an empty string instead of null when no shop matched or the query failed.
		if(result == null){
			result = "";
		}
		return result;
	}

	@Override
	@Transactional
	public boolean deleteValueByNr(Long lId) throws HibernateException {
		log.debug("************************* deleteAccountTableById **Id = " + lId + " **************");    
		boolean bResult = true;
		Session session = null;
		try {

			session = getSession();
			if (session == null || ! session.isOpen()) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}

			// Loading the row first lets the method return false when no shop has this id, instead
			// of calling delete on nothing.
			Sklepy sklepy = (Sklepy) session.get(Sklepy.class, lId);
			if (sklepy != null) {
				session.delete(sklepy);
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
	public void updateSklepy(Sklepy sklepy) throws HibernateException {
		log.debug("************************* changeSklepy ********************");
		Session session = null;
		try {

			session = getSession();
			if (session == null || ! session.isOpen()) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
	 
		    // update attaches the given detached instance to this session and writes its mapped
		    // fields on flush; if the session already holds another instance with the same id,
		    // Hibernate throws and the error is logged here.
		    session.update(sklepy);

		} catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}
	  }

	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public List<Sklepy> getAllSklepy() {
		Session session = null;
		List<Sklepy> result = null;

		try {
			session = getSession();
			if (session == null || ! session.isOpen()) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}

			String sQuery = " from Sklepy )";
			log.debug("Query: " + sQuery);

			result = session.createQuery("from Sklepy").list();
			session.flush();
		} catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}

		return result;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public List<Sklepy> getAllSklepyExcept(List<String> excluded) {
		Session session = null;
		List<Sklepy> result = null;

		try {
			session = getSession();
			if (session == null || ! session.isOpen()) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}

			String sQuery = " from Sklepy where sklep not in ( :excluded )";
			log.debug("Query: " + sQuery);

			// setParameterList expands the list into the in-clause, so ["S1", "S2"] becomes not in
			// (?, ?) and shops with those symbols are left out.
			result = session.createQuery(sQuery).setParameterList("excluded", excluded).list();
			session.flush();
		} catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}

		return result;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public Sklepy getSklepyByNrCkd(int nr) throws HibernateException {
		log.debug("************************* getSklepyByNrCkd ********************");
		Session session = null;
		Sklepy result = null;
		try {
			session = getSession();
			if (session == null || ! session.isOpen()) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			String sQuery = "from Sklepy ac where ac.ckd = :ckd";
			// ckd is compared as text, so nr 42 is bound as "42"; more than one matching shop
			// makes uniqueResult throw, which is logged and yields null.
			result = (Sklepy) session.createQuery(sQuery).setParameter("ckd", String.valueOf(nr)).uniqueResult();
		} catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public List<Sklepy> getAllSklepyForCkd() throws HibernateException{
		log.debug("************************* getAllSklepyForCkd ********************");
		Session session = null;
		List<Sklepy> result = null;
		try {
			session = getSession();
			if (session == null || ! session.isOpen()) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// Rows whose ckd equals the empty string are excluded, and under SQL comparison rules
			// so are rows whose ckd is null.
			String sQuery = "from Sklepy ac where ac.ckd <> ''";
			result = (List<Sklepy>) session.createQuery(sQuery).list();
		} catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}
		return result; 
	}
}
