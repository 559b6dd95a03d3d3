/*
 * Reads, updates and deletes OpisyPBU rows through the inherited getSession(), with each method
 * under Spring's @Transactional, and maps a value to its description text. Every method checks
 * that the session is open, runs one Hibernate call, and on a HibernateException logs it and
 * returns its default rather than rethrowing. The description lookup yields an empty String when
 * nothing matched or the lookup failed, while the other lookups return null on failure.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.OpisyPBU;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository(value = "OpisyPBUDao")
public class OpisyPBUDaoImpl extends HibernateEditableDao<OpisyPBU, Long> implements OpisyPBUDao {

    public Logger log = Logger.getLogger(OpisyPBUDaoImpl.class);

    @Override
    @Transactional
    public OpisyPBU getValueById(Long lId) throws HibernateException {
        log.debug("************************* getOpisyPBUById ********************");
        Session session = null;
        OpisyPBU opisyPBU = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                // session.get returns null for an unknown key, and a caught failure also leaves
                // null.
                opisyPBU = (OpisyPBU) session.get(OpisyPBU.class, lId);
            } else {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
        return opisyPBU;
    }
    
    @Override
    @Transactional
    public List<OpisyPBU> getOpisyPBUByNr(int nr) throws HibernateException {
        log.debug("************************* getOpisyPBUByNr ********************");
        Session session = null;
        List<OpisyPBU> result = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                String sQuery = "from OpisyPBU ac where ac.nr = :iNr";
                // An empty list means no row has this nr; null means the session check or query
                // failed.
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
    public String getDescriptionPBUByValue(String value) throws HibernateException {
        log.debug("************************* getOpisyPBUByValue ********************");
        Session session = null;
        List<OpisyPBU> result = null;
        // Starts as the empty string, so both no match and a caught failure return "" rather than
        // null.
        String sOpis = "";
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                String sQuery = "from OpisyPBU ac where ac.value = :iValue";
                // value is matched exactly; with several matching rows and no ORDER BY, the
                // database decides which row comes first.
                result = session.createQuery(sQuery).setParameter("iValue", value).list();
                // The isEmpty check guards get(0), which would otherwise throw
                // IndexOutOfBoundsException when no row matches; with rows A and B both matching,
                // only A's description is returned.
                if (!result.isEmpty()) {
                    sOpis = result.get(0).getDescription();
                }
            } else {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
        return sOpis;
    }
    @Override
    @Transactional
    public boolean deleteValueByNr(Long lId) throws HibernateException {
        log.debug("************************* deleteOpisyPBUByNr **Id = " + lId + " **************");
        boolean bResult = true;
        Session session = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                // Loading first gives session.delete an instance to remove; bResult becomes false
                // only when no row has key lId.
                OpisyPBU opisyPBU = (OpisyPBU) session.get(OpisyPBU.class, lId);
                if (opisyPBU != null) {
                    session.delete(opisyPBU);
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
    public void updateOpisyPBU(OpisyPBU opisyPBU) throws HibernateException {
        log.debug("************************* updateOpisyPBU ********************");
        Session session = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                // update reattaches the detached OpisyPBU; another instance with the same id
                // already held by this session makes Hibernate throw, and that error is just
                // logged.
                session.update(opisyPBU);
            } else {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
    }

    @Override
    @Transactional
    public List<OpisyPBU> getAllOpisyPBU() {
        Session session = null;
        List<OpisyPBU> result = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                String sQuery = " from OpisyPBU )";
                log.debug("Query: " + sQuery);
                // An empty table yields an empty list; result stays null only when the session
                // check or query failed.
                result = session.createQuery("from OpisyPBU").list();
            } else {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
        return result;
    }
}
