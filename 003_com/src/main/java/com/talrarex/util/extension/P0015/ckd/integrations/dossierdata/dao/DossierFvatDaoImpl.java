/*
 * Spring repository bean named DossierFvatDao that stores and reads DossierFvat rows through the
 * HibernateEditableDao base class. Save, update and delete each log the getId_faktury value at
 * debug level and then delegate to the base class, with update going to merge. getFvatByDossier
 * runs in a Spring transaction, queries all DossierFvat rows of one Dossier and indexes them by
 * getId_faktury. Any HibernateException in that lookup, including a null or closed session, is
 * logged and null is returned instead of a map.
 */
package com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.dao;

import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.Dossier;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierFvat;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("DossierFvatDao")
public class DossierFvatDaoImpl extends HibernateEditableDao<DossierFvat, Long> implements DossierFvatDao {

    public Logger log = Logger.getLogger(DossierFvatDaoImpl.class);

    @Override
    public Long save(DossierFvat fvatToAdd) {
        log.debug("************************* dodawanie faktury " + fvatToAdd.getId_faktury() + "  ********************");
        return super.save(fvatToAdd);
    }

    @Override
    public void update(DossierFvat fvatToUpdate) {
        log.debug("************************* aktualizacja faktury " + fvatToUpdate.getId_faktury() + "  ********************");
        // Delegates to the base class merge, not to its update.
        super.merge(fvatToUpdate);
    }

    @Override
    public void delete(DossierFvat fatToDelete) {
        log.debug("************************* usuwanie faktury " + fatToDelete.getId_faktury() + "  ********************");
        super.delete(fatToDelete);
    }

    @Override
    @Transactional
    public Map<Long, DossierFvat> getFvatByDossier(Dossier dossier) throws HibernateException {
        Session session = null;
        List<DossierFvat> result = null;
        Map<Long, DossierFvat> fvat_map = null;
        try {
            session = getSession();
            // The exception thrown here is caught by the catch below, so a null or closed session
            // ends in a logged error and a null return rather than a propagated exception.
            if ((session == null) || (!session.isOpen())) {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
            result = session.createQuery("" + " from DossierFvat where dossier = :dossier order by protokol").setParameter("dossier", dossier).list();
            // Flushes changes still pending in the session to the database before the map is
            // built.
            session.flush();
            fvat_map = new HashMap<Long, DossierFvat>();
            // Keys are getId_faktury values: if two rows share one, the row later in protokol
            // order overwrites the earlier, and the HashMap does not keep the protokol ordering.
            // An empty result gives an empty map, not null.
            for (DossierFvat fvat : result) {
                fvat_map.put(fvat.getId_faktury(), fvat);
            }
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
        return fvat_map;
    }

}
