/*
 * Reads, updates and deletes Jednostki rows through the inherited getSession(), with each method
 * under Spring's @Transactional. Every method checks that the session exists and is open, performs
 * one Hibernate call, and turns any HibernateException into an error log plus a default return.
 * Unlike the single-row lookup and the nr lookup, which fall back to null, getAllJednostki starts
 * from an empty list, so its caller never receives null.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.Jednostki;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository(value = "JednostkiDao")
public class JednostkiDaoImpl extends HibernateEditableDao<Jednostki, Long> implements JednostkiDao {

    /**
     * Per-instance log4j logger for this class; methods log a debug line on entry and caught
     * exceptions at error level.
     */
    public Logger log = Logger.getLogger(JednostkiDaoImpl.class);

    @Override
    @Transactional
    public Jednostki getValueById(Long lId) throws HibernateException {
        log.debug("************************* getJednostkiById ********************");
        Session session = null;
        Jednostki jednostki = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                // session.get yields null when no Jednostki has key lId, so null covers both a
                // missing row and a logged failure.
                jednostki = (Jednostki) session.get(Jednostki.class, lId);
            } else {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
        return jednostki;
    }
    
    @Override
    @Transactional
    public List<Jednostki> getJednostkiByNr(int nr) throws HibernateException {
        log.debug("************************* getJednostkiByNr ********************");
        Session session = null;
        List<Jednostki> result = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                String sQuery = "from Jednostki ac where ac.nr = :iNr";
                // nr is bound as a named int parameter; a query with no matches returns an empty
                // list, and result stays null only after a caught exception.
                result = session.createQuery(sQuery).setParameter("iNr", nr).list();
            } else {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
        return result;
    }
    
    @Override
    @Transactional
    public boolean deleteValueByNr(Long lId) throws HibernateException {
        log.debug("************************* deleteJednostkiByNr **Id = " + lId + " **************");
        boolean bResult = true;
        Session session = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                // The row must be loaded before session.delete can remove it; bResult becomes
                // false only when no row has key lId.
                Jednostki jednostki = (Jednostki) session.get(Jednostki.class, lId);
                if (jednostki != null) {
                    session.delete(jednostki);
                } else {
                    bResult = false;
                }
            } else {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
        return bResult;
    }

    @Override
    @Transactional
    public void updateJednostki(Jednostki jednostki) throws HibernateException {
        log.debug("************************* updateJednostki ********************");
        Session session = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                // update attaches the given detached Jednostki to this session; a conflicting
                // instance with the same id already in the session makes Hibernate throw, and that
                // is only logged.
                session.update(jednostki);
            } else {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
    }
    @Override
    @Transactional
    public List<Jednostki> getAllJednostki() throws HibernateException{
        log.debug("************************* getAllJednostki ********************");
        Session session = null;
        // Starting from an empty ArrayList means a failure before or during the query still
        // returns an empty, modifiable list rather than null; a successful query replaces it with
        // Hibernate's own list.
        List<Jednostki> result = new ArrayList<>();
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                String sQuery = "from Jednostki ";
                result = session.createQuery(sQuery).list();
            } else {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
        return result;
    }
    
}
