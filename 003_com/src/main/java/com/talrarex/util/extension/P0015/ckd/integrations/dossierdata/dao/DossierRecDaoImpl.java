/*
 * Spring repository bean named DossierRecDao that stores and reads DossierRec rows through the
 * HibernateEditableDao base class. Save, update and delete each log the getId_zamowienia value at
 * debug level and then delegate to the base class, update going to merge. getRecByDossier runs in
 * a Spring transaction, loads all DossierRec rows of one Dossier and indexes them by
 * getId_zamowienia. Any HibernateException there, including a null or closed session, is logged
 * and null is returned instead of a map.
 */
package com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.dao;

import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.Dossier;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierRec;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("DossierRecDao")
public class DossierRecDaoImpl extends HibernateEditableDao<DossierRec, Long> implements DossierRecDao {

    public Logger log = Logger.getLogger(DossierRecDaoImpl.class);

    @Override
    public Long save(DossierRec recToAdd) {
        log.debug("************************* dodawanie zamowienia " + recToAdd.getId_zamowienia() + "  ********************");
        return super.save(recToAdd);
    }

    @Override
    public void update(DossierRec recToUpdate) {
        log.debug("************************* aktualizacja zamowienia " + recToUpdate.getId_zamowienia() + "  ********************");
        // Delegates to the base class merge, not to its update.
        super.merge(recToUpdate);
    }

    @Override
    public void delete(DossierRec recToDelete) {
        log.debug("************************* usuwanie zamowienia " + recToDelete.getId_zamowienia() + "  ********************");
        super.delete(recToDelete);
    }

    @Override
    @Transactional
    public Map<Long, DossierRec> getRecByDossier(Dossier dossier) throws HibernateException {
        Session session = null;
        List<DossierRec> result = null;
        Map<Long, DossierRec> rec_map = null;
        try {
            session = getSession();
            // Caught by the catch below, so a null or closed session results in a logged error and
            // a null return, not an exception reaching the caller.
            if ((session == null) || (!session.isOpen())) {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
            // Has no order by clause, so the rows arrive in whatever order the database returns.
            result = session.createQuery("" + " from DossierRec where dossier = :dossier").setParameter("dossier", dossier).list();
            // Flushes changes still pending in the session to the database before the map is
            // built.
            session.flush();
            rec_map = new HashMap<Long, DossierRec>();
            // Keyed by getId_zamowienia: when two rows share a value, the one returned later
            // replaces the earlier, and because the query is unordered which row survives depends
            // on the database. An empty result gives an empty map, not null.
            for (DossierRec rec : result) {
                rec_map.put(rec.getId_zamowienia(), rec);
            }
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
        return rec_map;
    }

}
