/*
 * Reads, updates, deletes and searches KodProjektu rows through the inherited getSession(), with
 * each method wrapped in Spring's @Transactional. Every method checks that the session exists and
 * is open, runs one Hibernate call, and on any HibernateException logs it instead of rethrowing;
 * lookups and lists then return null. The search method turns a caller's pattern into a LIKE
 * prefix match on the kodProjektu property.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.KodProjektu;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository(value = "KodProjektuDao")
public class KodProjektuDaoImpl extends HibernateEditableDao<KodProjektu, Long> implements KodProjektuDao {

    public Logger log = Logger.getLogger(KodProjektuDaoImpl.class);

    @Override
    @Transactional
    public KodProjektu getValueById(Long lId) throws HibernateException {
        log.debug("************************* getKodProjektuById ********************");
        Session session = null;
        KodProjektu kodProjektu = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                // session.get returns null for an unknown key, and a caught failure also leaves
                // null, so callers cannot tell the two apart.
                kodProjektu = (KodProjektu) session.get(KodProjektu.class, lId);
            } else {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
        return kodProjektu;
    }
    
    @Override
    @Transactional
    public List<KodProjektu> getKodProjektuByNr(int nr) throws HibernateException {
        log.debug("************************* getKodProjektuByNr ********************");
        Session session = null;
        List<KodProjektu> result = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                String sQuery = "from KodProjektu ac where ac.nr = :iNr";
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
    public boolean deleteValueByNr(Long lId) throws HibernateException {
        log.debug("************************* deleteKodProjektuByNr **Id = " + lId + " **************");
        boolean bResult = true;
        Session session = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                // Loading first supplies the instance that session.delete needs; bResult becomes
                // false only when no row has key lId.
                KodProjektu kodProjektu = (KodProjektu) session.get(KodProjektu.class, lId);
                if (kodProjektu != null) {
                    session.delete(kodProjektu);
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
    public void updateKodProjektu(KodProjektu kodProjektu) throws HibernateException {
        log.debug("************************* updateKodProjektu ********************");
        Session session = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                // update reattaches the detached KodProjektu; if the session already holds another
                // instance with that id, Hibernate throws and the error is just logged.
                session.update(kodProjektu);
            } else {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
    }

    @Override
    @Transactional
    public List<KodProjektu> getAllKodProjektu() {
        Session session = null;
        List<KodProjektu> result = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                String sQuery = " from KodProjektu )";
                log.debug("Query: " + sQuery);
                // An empty table yields an empty list; result remains null only if the session
                // check or the query failed.
                result = session.createQuery("from KodProjektu").list();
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
    public List<KodProjektu> getAllKodProjektuByVal(String sFindValue) {
        Session session = null;
        List<KodProjektu> result = null;
        try {
            session = getSession();
            if (session != null && session.isOpen()) {
                // '*' in the search value acts as a wildcard
                if (sFindValue.contains("*")) {
                    // Each '*' becomes the LIKE wildcard '%'; any '%' or '_' typed by the caller
                    // already acts as a wildcard, since the value is passed through unescaped.
                    sFindValue = sFindValue.replace("*", "%");
                }
                String sQuery = " from KodProjektu where kodProjektu like :sFindValue";
                log.debug("Query: " + sQuery);
                // The appended '%' makes every search a prefix match: input 'AB*1' becomes 'AB%1%'
                // and matches 'ABX12', while plain 'AB' becomes 'AB%'. A null sFindValue fails
                // earlier at contains() with a NullPointerException, which this catch does not
                // handle.
                result = session.createQuery(sQuery).setParameter("sFindValue", sFindValue + "%").list();
            } else {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
        return result;
    }

}
