/*
 * Spring repository bean named DossierRecLineDao that stores and reads DossierRecLine rows keyed
 * by DossierRecLineKey through the HibernateEditableDao base class. Save, update and delete log
 * the id of the line's parent rec and then delegate to the base class, update through merge, so
 * getRec() must be non-null. getRecLineByDossier loads a dossier's lines in a Spring transaction,
 * initializes each parent rec and logs any HibernateException instead of throwing it.
 */
package com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.dao;

import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.Dossier;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierRecLine;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierRecLineKey;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("DossierRecLineDao")
public class DossierRecLineImpl extends HibernateEditableDao<DossierRecLine, DossierRecLineKey> implements DossierRecLineDao {

    public Logger log = Logger.getLogger(DossierRecLineImpl.class);

    @Override
    public DossierRecLineKey save(DossierRecLine recLineToAdd) {
        // Dereferences getRec(), so a line without a rec fails here with a NullPointerException
        // before the save.
        log.debug("************************* dodawanie linii zamowien " + recLineToAdd.getRec().getId() + "  ********************");
        return (DossierRecLineKey) super.save(recLineToAdd);
    }

    @Override
    public void update(DossierRecLine recLineToUpdate) {
        log.debug("************************* aktualizacja linii zamowienia " + recLineToUpdate.getRec().getId() + "  ********************");
        // Delegates to the base class merge, not to its update.
        super.merge(recLineToUpdate);
    }

    @Override
    public void delete(DossierRecLine recLineToDelete) {
        log.debug("************************* usuwanie linii zamowinia " + recLineToDelete.getRec().getId() + "  ********************");
        super.delete(recLineToDelete);
    }

    @Override
    @Transactional
    public List<DossierRecLine> getRecLineByDossier(Dossier dossier) throws HibernateException {
        Session session = null;
        // Starts empty, so a failure before the query completes returns an empty list, while a
        // failure during initialization or flush returns the lines already loaded.
        List<DossierRecLine> result =  new ArrayList<DossierRecLine>();
        try {
            session = getSession();
            // Caught by the catch below: a null or closed session is logged and the empty starting
            // list is returned.
            if ((session == null) || (!session.isOpen())) {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
            // Ordered by rec and then nr_linii, so the lines of each rec come back grouped
            // together and in nr_linii order.
            result = session.createQuery("" + " from DossierRecLine where dossier = :dossier order by rec, nr_linii")
                    .setParameter("dossier", dossier).list();
            // Loads each lazily referenced rec while the session is still open, so callers can use
            // it after the transaction ends without a lazy-loading error.
            for (DossierRecLine line : result) {
                Hibernate.initialize(line.getRec());
            }
            session.flush();
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
        return result;
    }

}
