/*
 * Spring repository bean named DossierFvatLineDao that stores and reads DossierFvatLine rows keyed
 * by DossierFvatLineKey through the HibernateEditableDao base class. Save, update and delete log
 * the id of the line's parent DossierFvat and then delegate to the base class, update through
 * merge, so each of them needs getFvat() to be non-null. The two transactional lookups list the
 * lines of a dossier, or of a dossier and one DossierFvat, and log any HibernateException instead
 * of throwing it.
 */
package com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.dao;

import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.Dossier;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierFvat;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierFvatLine;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierFvatLineKey;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("DossierFvatLineDao")
public class DossierFvatLineDaoImpl extends HibernateEditableDao<DossierFvatLine, DossierFvatLineKey> implements DossierFvatLineDao {

    public Logger log = Logger.getLogger(DossierFvatLineDaoImpl.class);

    @Override
    public DossierFvatLineKey save(DossierFvatLine fvatLineToAdd) {
        // Dereferences getFvat(), so a line without a DossierFvat fails here with a
        // NullPointerException before anything is saved.
        log.debug("************************* dodawanie faktury " + fvatLineToAdd.getFvat().getId() + "  ********************");
        return super.save(fvatLineToAdd);
    }

    @Override
    public void update(DossierFvatLine fvatLineToUpdate) {
        log.debug("************************* aktualizacja linii faktury " + fvatLineToUpdate.getFvat().getId() + "  ********************");
        // Delegates to the base class merge, not to its update.
        super.merge(fvatLineToUpdate);
    }

    @Override
    public void delete(DossierFvatLine fvatLineToDelete) {
        log.debug("************************* usuwanie faktury " + fvatLineToDelete.getFvat().getId() + "  ********************");
        super.delete(fvatLineToDelete);
    }

    @Override
    @Transactional
    public List<DossierFvatLine> getFvatLineByDossier(Dossier dossier) throws HibernateException {
        Session session = null;
        // Starts as an empty list, so a failure before the query completes returns an empty list;
        // a failure later, during initialization or flush, returns the lines already loaded.
        List<DossierFvatLine> result =  new ArrayList<DossierFvatLine>();
        try {
            session = getSession();
            // Caught by the catch below: a null or closed session is logged and the empty starting
            // list is returned.
            if ((session == null) || (!session.isOpen())) {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
            // Ordered by fvat and then nr_linii, so the lines of each DossierFvat come back
            // grouped together and in nr_linii order.
            result = session.createQuery("" + " from DossierFvatLine where dossier = :dossier order by fvat, nr_linii").setParameter("dossier", dossier).list();
            // Forces each lazily referenced DossierFvat to load while the session is open, so
            // callers can read it after the transaction ends without a lazy-loading error.
            for (DossierFvatLine line : result) {
                Hibernate.initialize(line.getFvat());
            }
            session.flush();
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
        return result;
    }

    @Override
    @Transactional
    public List<DossierFvatLine> getFvatLineByDossierAndFvat(Dossier dossier, DossierFvat fvat) throws HibernateException {
        Session session = null;
        List<DossierFvatLine> result =  new ArrayList<DossierFvatLine>();
        try {
            session = getSession();
            if ((session == null) || (!session.isOpen())) {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
            // Both parameters are bound from getId(), so dossier and fvat must be non-null; with
            // no order by clause the line order is whatever the database returns, and unlike
            // getFvatLineByDossier the fvat of each line is not initialized here.
            result = session.createQuery("" + " from DossierFvatLine where dossier = :dossier and fvat=:fvat")
                    .setParameter("dossier", dossier.getId()).setParameter("fvat",fvat.getId()).list();
            session.flush();
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
        return result;
    }

}
