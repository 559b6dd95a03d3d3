/*
 * Looks up, updates and deletes MPK rows through the inherited getSession(), with each method
 * under Spring's @Transactional. Rows can be found by primary key, by nr as a list, by the mpk or
 * ckd column as a single row, or just their opis value can be fetched by mpk. Every method checks
 * that the session is open, runs one Hibernate call, and logs any HibernateException instead of
 * rethrowing it, falling back to null, or to an empty string in the opis lookup.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.MPK;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository(value = "MPKDao")
public class MPKDaoImpl extends HibernateEditableDao<MPK, Long> implements MPKDao {

    public Logger log = Logger.getLogger(MPKDaoImpl.class);

    @Override
    @Transactional
    public MPK getValueById(Long lId) throws HibernateException {
        log.debug("************************* getMPKById ********************");
        Session session = null;
        MPK mpk = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                // Returns null both for a key with no row and after a logged failure.
                mpk = (MPK) session.get(MPK.class, lId);
            } else {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
        return mpk;
    }

    @Override
    @Transactional
    public List<MPK> getMPKByNr(int nr) throws HibernateException {
        log.debug("************************* getMPKByNr ********************");
        Session session = null;
        List<MPK> result = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                String sQuery = "from MPK ac where ac.nr = :iNr";
                // Query.list() gives an empty list for an nr with no rows; null is left only by
                // the exception path.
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
    public MPK getMPKBySymbol(String sSymbol) throws HibernateException {
        log.debug("************************* getMPKBySymbol ********************");
        Session session = null;
        MPK result = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                String sQuery = "from MPK ac where ac.mpk = :sSymbol";
                // uniqueResult returns null when no row has this mpk and throws
                // NonUniqueResultException, a HibernateException, when several do; both cases end
                // with null returned, the second after an error log.
                result = (MPK) session.createQuery(sQuery).setParameter("sSymbol", sSymbol).uniqueResult();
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
    public Object getMPKByNrMPK(String sSymbol) throws HibernateException {
        log.debug("************************* getMPKByNrMPK ********************");
        Session session = null;
        Object result = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                // Only the opis property is selected, so the result is that column's value, not an
                // MPK entity; its runtime type follows the entity mapping.
                String sQuery = "select opis from MPK ac where ac.mpk = :sSymbol";
                result = session.createQuery(sQuery).setParameter("sSymbol", sSymbol).uniqueResult();
            } else {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
        // A missing symbol, duplicate symbols, a row whose opis is null and a session failure all
        // end up as an empty string here, so callers never get null; for example, an unknown
        // symbol 'X' yields "".
        if (result == null) {
            result = "";
        }
        return result;
    }

    @Override
    @Transactional
    public MPK getMPKByNrCkd(String nr) throws HibernateException {
        log.debug("************************* getMPKByNrCkd ********************");
        Session session = null;
        MPK result = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                String sQuery = "from MPK ac where ac.ckd = :ckd";
                // The ckd column is compared with the String nr; as in the mpk lookup, no match
                // gives null, and more than one match is logged and also gives null.
                result = (MPK) session.createQuery(sQuery).setParameter("ckd", nr).uniqueResult();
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
        log.debug("************************* deleteMPKByNr **Id = " + lId + " **************");
        boolean bResult = true;
        Session session = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                // The row is loaded so that session.delete has an instance to remove; bResult
                // becomes false only when no row has key lId.
                MPK mpk = (MPK) session.get(MPK.class, lId);
                if (mpk != null) {
                    session.delete(mpk);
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
    public void updateMPK(MPK mpk) throws HibernateException {
        log.debug("************************* updateMPK ********************");
        Session session = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                // update reattaches the given detached MPK; a different instance with the same id
                // already in this session makes Hibernate throw, which is only logged.
                session.update(mpk);
            } else {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
    }

    @Override
    @Transactional
    public List<MPK> getAllMPK() {
        Session session = null;
        List<MPK> result = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                String sQuery = " from MPK )";
                log.debug("Query: " + sQuery);
                // An empty table gives an empty list; result stays null only if the session check
                // or query failed.
                result = session.createQuery("from MPK").list();
            } else {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
        return result;
    }

}
