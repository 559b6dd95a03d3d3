/*
 * Reads and changes UserInitData rows through Hibernate: it looks them up by id, nr or login,
 * updates and deletes them, lists them all, and inserts new ones returning the generated id. Each
 * method checks the inherited session, runs one Hibernate call and logs any HibernateException
 * instead of rethrowing it. After a logged exception the method returns null, except that the
 * delete returns its flag and the insert returns 0.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.UserInitData;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring registers this bean under the name "UserInitDataDao"; the generic arguments bind the
 * inherited DAO support to UserInitData with a Long identifier.
 */
@Repository("UserInitDataDao")
public class UserInitDataDaoImpl extends HibernateEditableDao<UserInitData, Long>
		implements UserInitDataDao{

	/**
	 * The logger is looked up by a plain string rather than the class, so its log4j category has
	 * no package prefix and package-level log settings do not reach it.
	 */
	public static Logger log = Logger.getLogger("UserInitDataDaoImpl");
	
	  @Override
	  @Transactional
	  public UserInitData getValueById(Long lId) throws HibernateException {
	    log.debug("************************* getUserInitDataById ********************");
	    Session session = null;
	    UserInitData userInitData = null;

	    try {
	      session = getSession();
	      if (session == null || ! session.isOpen()) {
	        throw new HibernateException("Sesja jest null lub zamknieta!");
	      }
	      // null here means no row has this id or the lookup failed and was logged.
	      userInitData = (UserInitData) session.get(UserInitData.class, lId);
	    } catch (HibernateException he) {
	      log.error(he.getMessage(), he);
	    }

	    return userInitData;
	  }

	  @SuppressWarnings("unchecked")
	  @Override
	  @Transactional
	  public List<UserInitData> getUserInitDataByNr(int nr) throws HibernateException {
	    log.debug("************************* getUserInitDataByNr ********************");
	    Session session = null;
	    List<UserInitData> result = null;

	    try {
	      session = getSession();
	      if (session == null || ! session.isOpen()) {
	        throw new HibernateException("Sesja jest null lub zamknieta!");
	      }
	      String sQuery = "from UserInitData ac where ac.nr = :iNr";
	      // nr is not treated as unique, so every matching row is returned.
	      result = session.createQuery(sQuery).setParameter("iNr", nr).list();
	    } catch (HibernateException he) {
	      log.error(he.getMessage(), he);
	    }

	    return result;
	  }
	  
	  @SuppressWarnings("unchecked")
	  @Override
	  @Transactional
	  public List<UserInitData> getUserInitDataByLogin(String sLogin) throws HibernateException {
	    log.trace("************************* getUserInitDataByLogin ********************");
	    Session session = null;
	    List<UserInitData> result = null;

	    try {
	      session = getSession();
	      if (session == null || ! session.isOpen()) {
	        throw new HibernateException("Sesja jest null lub zamknieta!");
	      }
	      String sQuery = "from UserInitData ac where ac.login = :login";
	      // One login can match several rows, so a list is returned, empty when none match.
	      result = session.createQuery(sQuery).setParameter("login", sLogin).list();
	    } catch (HibernateException he) {
	      log.error(he.getMessage(), he);
	    }

	    return result;
	  }

	  @Override
	  @Transactional
	  public boolean deleteValueByNr(Long lId) throws HibernateException {
	    log.debug("************************* deleteUserInitDataById **Id = " + lId + " **************");    
	    boolean bResult = true;
	    Session session = null;
	    try {
	      session = getSession();
	      if (session == null || ! session.isOpen()) {
	        throw new HibernateException("Sesja jest null lub zamknieta!");
	      }
	      // Loading first lets the method return false when the id does not exist instead of
	      // deleting nothing.
	      UserInitData userInitData = (UserInitData) session.get(UserInitData.class, lId);
	      if (userInitData != null) {
	        session.delete(userInitData);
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
	  public void updateUserInitData(UserInitData userInitData) throws HibernateException {
	    log.debug("************************* updateUserInitData ********************");
	    Session session = null;
	    try {

	      session = getSession();
	      if (session == null || ! session.isOpen()) {
	        throw new HibernateException("Sesja jest null lub zamknieta!");
	      }
	 
	      // update attaches the detached object and writes its fields on flush; a second instance
	      // with the same id already in the session makes Hibernate throw, which is only logged.
	      session.update(userInitData);

	    } catch (HibernateException he) {
	      log.error(he.getMessage(), he);
	    }
	  }
	  
	  @SuppressWarnings("unchecked")
	  @Override
	  @Transactional
	  public List<UserInitData> getAllUserInitData() {
	    Session session = null;
	    List<UserInitData> result = null;

	    try {
	      session = getSession();
	      if (session == null || ! session.isOpen()) {
	        throw new HibernateException("Sesja jest null lub zamknieta!");
	      }

	      String sQuery = " from UserInitData )";
	      log.debug("Query: " + sQuery);

	      
	      // Loads every UserInitData row; the list is null if the session guard or query threw.
	      result = session.createQuery("from UserInitData").list();
	      session.flush();
	    } catch (HibernateException he) {
	      log.error(he.getMessage(), he);
	    }

	    return result;
	  }

	  @Override
	  public long addToTable(UserInitData userInitData) {
	    log.debug("************************* addToTableUserInitData ********************");
	    Session session = null;
	    long lId;
	    long lIdTemp = 0;
	    
	    try {
	      session = getSession();
	      if (session == null || ! session.isOpen()) {
	        throw new HibernateException("Sesja jest null lub zamknieta!");
	      }
	      // save assigns the identifier when the mapping generates one, which is why the id can be
	      // read right afterwards.
	      session.save(userInitData);
	      // With a generated id of 57, the object now holds 57 and that value is returned to the
	      // caller.
	      lId = userInitData.getId();
	     
	    } catch (HibernateException he) {
	      log.error(he.getMessage(), he);
	      
	      // 0 is returned after a logged failure, so callers can tell it apart from a saved row's
	      // id.
	      return lIdTemp;
	    }
	    
	    return lId;
	  }

}
