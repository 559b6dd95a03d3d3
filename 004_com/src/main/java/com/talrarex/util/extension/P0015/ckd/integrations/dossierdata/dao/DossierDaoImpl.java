/*
 * Stores and compares dossier data: a header with its orders, order lines, invoices and invoice
 * lines, each collection handled by its own DAO. save writes a new header, then each child,
 * linking every child to the header and every line to its reloaded parent. getByKey finds a header
 * by store number, dossier number and date and fills its four collections. saveOrUpdate either
 * saves a new header or merges the stored one and reconciles each child collection against the
 * stored rows. isDossierChanged runs the same comparisons without writing, plus a check of the
 * invoice numbers held in a workflow process context.
 */
package com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.dao;

import com.talrarex.util.extension.P0015.Functions;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.Dossier;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierFvat;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierFvatLine;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierRec;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierRecLine;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierlist.DossierKey;
import com.valdador.pwfl.support.HibernateEditableDao;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Hibernate DAO for the dossier header that also drives the four child DAOs, so callers save or
 * compare a whole dossier through the one bean registered as DossierDao.
 */
@Repository("DossierDao")
public class DossierDaoImpl extends HibernateEditableDao<Dossier, Long> implements DossierDao {

    public Logger log = Logger.getLogger(DossierDaoImpl.class);

    /**
     * Child DAOs, one per collection; the methods below call them in the order header, orders,
     * order lines, invoices, invoice lines.
     */
    @Autowired
    private DossierRecDao dossierRecDao;

    @Autowired
    private DossierRecLineDao dossierRecLineDao;
    @Autowired
    private DossierFvatDao dossierFvatDao;
    @Autowired
    private DossierFvatLineDao dossierFvatLineDao;

    /**
     * Supplies the workflow process context from which isDossierChanged reads the expected invoice
     * numbers.
     */
    @Autowired
    private ProcessService processService;

    /**
     * Saves a new header and its children in one transaction and returns the header id, or null
     * when saving the header fails. Orders and invoices are handled in ascending key order. Each
     * parent is saved and reloaded, then every line in the dossier's flat line list whose parent
     * id equals that key is pointed at the reloaded parent and saved. Example: orders 7 and 3 with
     * lines (3,1), (7,1) and (7,2) save order 3 and its one line, then order 7 and its two lines.
     * A line whose parent id matches no key is not saved.
     */
    @Override
    @Transactional
    public Long save(Dossier dossierToAdd) {
        log.debug("************************* dodawanie dossier " + dossierToAdd.keyToString() + "  ********************");
        Long result = null;
        try {
            // The header is saved first so the children have a persisted dossier to reference; get
            // reloads it by the generated id, and every later child points at the instance it
            // returns.
            result = (Long) super.save(dossierToAdd);
            dossierToAdd = get(result);
            log.debug("Po zapisie dossier");
            //dla każdego zamówienia z dokumentu
            Map<Long, DossierRec> dossZam = dossierToAdd.getRec();
            //sortujemy je po kluczu
            Set<Long> keys = new TreeSet<Long>(dossZam.keySet());
            //iterujemy po kluczach

            for (long order_no : keys) {

                // Setting the back-reference before the save is what ties this order row to the
                // header.
                DossierRec dossierRec = dossZam.get(order_no);
                dossierRec.setDossier(dossierToAdd);
                //zapisujemy obiekt dossierRec
                long idRec = (Long) dossierRecDao.save(dossierRec);

                // Reloads the saved order by id; the matching lines below are linked to this
                // instance.
                dossierRec = dossierRecDao.get(idRec);

                //bierzemy listę wierszy "DossierRecLine" z dossier
                List<DossierRecLine> dossZamLines = dossierToAdd.getRec_line();
                //iterujemy i w momencie gdy nr zamówienia z linii równy jest z zamówieniem
                for (DossierRecLine singleLine : dossZamLines) {
                    //uzupełniamy referencję do zamówienia
                    if (singleLine.getRec().getId_zamowienia() == order_no) {
                        singleLine.setRec(dossierRec);
                        singleLine.setDossier(dossierToAdd);
                        //zapisujemy wiersz
                        dossierRecLineDao.save(singleLine);
                    }
                }

            }
            log.debug("Po zapisie dossierRecLine");
            // Invoices repeat the order pattern, keyed by invoice id, and their lines are matched
            // on getFvat().getId_faktury().
            Map<Long, DossierFvat> dossFvat = dossierToAdd.getFvat();
            Set<Long> fvat_keys = new TreeSet<Long>(dossFvat.keySet());
            for (long fvat_no : fvat_keys) {
                DossierFvat dossierFvatToSave = dossFvat.get(fvat_no);
                dossierFvatToSave.setDossier(dossierToAdd);
                //zapisujemy obiekt dossierFvat
                long idDossierFvat = (Long) dossierFvatDao.save(dossierFvatToSave);
                dossierFvatToSave = dossierFvatDao.get(idDossierFvat);

                List<DossierFvatLine> dossFvatLines = dossierToAdd.getFvat_line();
                //iterujemy i w momencie gdy nr faktury z linii równy jest z fakturą
                for (DossierFvatLine singleLine : dossFvatLines) {
                    //uzupełniamy referencję do faktury
                    if (singleLine.getFvat().getId_faktury() == fvat_no) {
                        singleLine.setFvat(dossierFvatToSave);
                        singleLine.setDossier(dossierToAdd);
                        //zapisujemy wiersz
                        dossierFvatLineDao.save(singleLine);
                    }
                }
            }
            // Flushing makes the pending inserts run inside the try, so a HibernateException
            // raised by them is caught and logged here instead of propagating.
            getSession().flush();
            log.debug("Po zapisie dossierFvatLine");
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
        // result is set as soon as the header is saved, so it stays non-null even when a later
        // child save or the flush throws.
        return result;
    }

    /**
     * Writes the header with merge, so a detached instance carrying a stored id updates that row;
     * saveOrUpdate handles the children itself.
     */
    @Override
    public void update(Dossier dossierToUpdate) {
        log.debug("************************* aktualizowanie dossier " + dossierToUpdate.keyToString() + "  ********************");
        super.merge(dossierToUpdate);
    }

    /**
     * Removes only the header through the inherited delete; no child DAO is called here.
     */
    @Override
    public void delete(Dossier dossierToRemove) {
        log.debug("************************* usuwanie dossier " + dossierToRemove.keyToString() + " **************");
        super.delete(dossierToRemove);
    }

    /**
     * Finds the stored header by the key's store number, dossier number and date and fills its
     * orders, order lines, invoices and invoice lines from the child DAOs. Any failure is logged
     * and the method returns what it has at that point: null when no header matched, or a header
     * with only some collections filled if a child load threw.
     */
    @Override
    @Transactional
    public Dossier getByKey(DossierKey dossierToAdd) {
        log.debug("************************* pobieranie danych dossier " + dossierToAdd.keyToString() + "  ********************");
        Dossier dossier = null;
        try {
            dossier = getIfExistsByKey(dossierToAdd.getStore_no(), dossierToAdd.getNr_dossier(), dossierToAdd.getIpao_date());
            if (dossier == null) {
                // Thrown only to reach the catch below, which logs the message and lets the method
                // return null.
                throw new Exception("Brak szczegolow wskazanego dossier");
            }

            //zamowienia
            Map<Long, DossierRec> rec = dossierRecDao.getRecByDossier(dossier);

            dossier.setRec(rec);

            //linie zamówień dla dossier
            List<DossierRecLine> rec_line = dossierRecLineDao.getRecLineByDossier(dossier);
            dossier.setRec_line(rec_line);

            //faktury
            Map<Long, DossierFvat> fvat = dossierFvatDao.getFvatByDossier(dossier);
            dossier.setFvat(fvat);

            //linie faktury
            List<DossierFvatLine> fvat_line = dossierFvatLineDao.getFvatLineByDossier(dossier);
            dossier.setFvat_line(fvat_line);

        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return dossier;
    }

    /**
     * Shared lookup by the three key fields, returning the single matching header or null. Null
     * also comes back when the session is missing or closed, or when the query fails, for example
     * when uniqueResult finds more than one row. Those HibernateExceptions are caught and logged,
     * so callers cannot tell a missing dossier from a failed lookup.
     */
    @Override
    @Transactional
    public Dossier getIfExistsByKey(int store_no, long nr_dossier, Date ipao_date) throws HibernateException {
        Session session = null;
        Dossier result = null;
        log.debug("store_no: " + store_no + " nr_dossier: " + nr_dossier + " ipao_date: " + ipao_date);
        try {

            session = getSession();
            // The exception thrown here for a missing or closed session is caught just below, so
            // the method still returns null.
            if (session == null || !session.isOpen()) {
                throw new HibernateException("Sesja jest null lub zamknieta!");
            }
            result = (Dossier) session.createQuery(" from Dossier where store_no = :store_no and nr_dossier=:nr_dossier and ipao_date=:ipao_date")
                    .setParameter("store_no", store_no).setParameter("nr_dossier", nr_dossier).setParameter("ipao_date", ipao_date).uniqueResult();
            session.flush();
        } catch (HibernateException he) {
            log.error(he.getMessage(), he);
        }
        return result;
    }

    /**
     * Writes the incoming dossier and returns true when something was written or differed: a new
     * header, a changed discrepancy amount, or any child that was added, updated or deleted. A new
     * header goes through save. An existing one takes the stored id and is merged, and then each
     * child collection is reconciled against the stored rows. Exceptions are logged and rethrown
     * to the caller.
     */
    @Override
    @Transactional
    public boolean saveOrUpdate(Dossier dossierToAdd) {
        log.debug("************************* zapis/aktualizacja dossier " + dossierToAdd.keyToString() + "  ********************");

        boolean result = false;
        try {
            // The stored header, or null, chooses between insert and reconcile; because the lookup
            // also returns null on errors, a failed lookup leads to save as well.
            Dossier sod_dossier = getIfExistsByKey(dossierToAdd.getStore_no(), dossierToAdd.getNr_dossier(), dossierToAdd.getIpao_date());

            if (sod_dossier == null) {
                log.debug("zapis dossier w tabeli pm_ckd_dossier_header, store: " + dossierToAdd.getStore_no() + " nr dossier: "
                        + dossierToAdd.getNr_dossier() + " ipao date: " + dossierToAdd.getIpao_date());
                //nie istnieje dossier, zapisujemy
                save(dossierToAdd);
                result = true;
                log.debug("koniec zapisu nr dossier " + dossierToAdd.getNr_dossier());
            } else {
                log.debug("dossier juz istnieje w tabeli pm_ckd_dossier_header, store: " + dossierToAdd.getStore_no() + " nr dossier: "
                        + dossierToAdd.getNr_dossier() + " ipao date: " + dossierToAdd.getIpao_date());
                //aktualizujemy naglowek
                dossierToAdd.setId(sod_dossier.getId());
                // The stored id copied just above makes the merge update that row instead of
                // inserting a new header; the update date is refreshed on every merge.
                dossierToAdd.setDate_of_update(new Date());
                //sod_dossier jest zaladowane
                update(dossierToAdd);
                // Of the header fields, only the discrepancy amount counts toward the result; the
                // other fields are merged but not compared.
                if (dossierToAdd.getKwota_rozbieznosci() != sod_dossier.getKwota_rozbieznosci()) {
                    log.debug("*************************** kwota rozbieznosci ulegla zmiane, przed : " + sod_dossier.getKwota_rozbieznosci() + " kwota po "
                            + dossierToAdd.getKwota_rozbieznosci() + " ***************************");
                    result = true;
                }

                //teraz jako, że mamy już pewność że istnieje dossier, a nagłówek z informacjami ogólnymi aktualizowany
                //czas na porównanie listy zamówień
                log.debug("*************************** weryfikacja listy zamowien  ***************************");
                // Orders are matched by map key. A matched order always takes the stored id but is
                // written only when equal reports a difference. Each matched key is removed from
                // the stored map, so whatever is left afterwards exists only in storage and is
                // deleted. Example: incoming keys {1,2} and stored keys {2,3} save 1, compare 2
                // and delete 3.
                Map<Long, DossierRec> rec_list_to_add = dossierToAdd.getRec();
                Map<Long, DossierRec> rec_list_sod = dossierRecDao.getRecByDossier(sod_dossier);
                Set<Long> key_set = rec_list_to_add.keySet();
                for (long key : key_set) {
                    DossierRec rec_to_ver = rec_list_to_add.get(key);
                    // Every incoming order is pointed at the incoming header, which now carries
                    // the stored id.
                    rec_to_ver.setDossier(dossierToAdd);
                    if (rec_list_sod.containsKey(key)) {
                        DossierRec rec_sod = rec_list_sod.get(key);
                        if (rec_sod.equal(rec_to_ver)) {
                            rec_to_ver.setId(rec_sod.getId());
                        } else {
                            log.debug("*************************** zamowienie " + rec_sod.getId_zamowienia()
                                    + " do aktualizacji ***************************");
                            rec_to_ver.setId(rec_sod.getId());
                            dossierRecDao.update(rec_to_ver);
                            result = true;
                        }
                        rec_list_sod.remove(key);
                    } else {
                        log.debug("*************************** dodaje zamowienie " + rec_to_ver.getId_zamowienia() + " ***************************");
                        dossierRecDao.save(rec_to_ver);
                        result = true;
                    }
                }
                if (rec_list_sod.size() > 0) {
                    log.debug("*************************** usuwam nadmiarowe zamowienia z SOD " + rec_list_sod.size() + " ***************************");
                    Set<Long> rm_key_set = rec_list_sod.keySet();
                    for (long key : rm_key_set) {
                        dossierRecDao.delete(rec_list_sod.get(key));
                    }
                    result = true;
                }
                //no dobra + to samo dla listy linii
                log.debug("*************************** weryfikacja listy linii zamowien  ***************************");
                List<DossierRecLine> rec_line_list_to_add = dossierToAdd.getRec_line();
                List<DossierRecLine> rec_line_list_sod = dossierRecLineDao.getRecLineByDossier(sod_dossier);
                // Each incoming line looks for a stored line with the same order id and line
                // number. A found line is removed from the stored list so it pairs with only one
                // incoming line, and the loop breaks right after the removal, before the iterator
                // is used again.
                for (DossierRecLine line_to_ver : rec_line_list_to_add) {
                    DossierRec tmp_rec = line_to_ver.getRec();
                    int nr_linii = line_to_ver.getNr_linii();
                    line_to_ver.setDossier(dossierToAdd);
                    DossierRecLine tmp_line_sod = null;
                    for (DossierRecLine line_sod : rec_line_list_sod) {
                        if (line_sod.getRec().getId_zamowienia() == tmp_rec.getId_zamowienia() && line_sod.getNr_linii() == nr_linii) {
                            tmp_line_sod = line_sod;
                            rec_line_list_sod.remove(line_sod);
                            break;
                        }
                    }
                    if (tmp_line_sod != null) {
                        if (tmp_line_sod.equal(line_to_ver)) {
                            // Reassigning the loop variable writes nothing; an unchanged line is
                            // left as stored.
                            line_to_ver = tmp_line_sod;
                        } else {
                            log.debug("*************************** linia zammowienia " + line_to_ver.getNr_linii() + " do aktualizacji ***************************");
                            // update receives the incoming line, not the stored line found above.
                            dossierRecLineDao.update(line_to_ver);
                            result = true;
                        }
                    } else {
                        log.debug("*************************** dodaje linie zammowienia " + line_to_ver.getNr_linii() + " ***************************");
                        dossierRecLineDao.save(line_to_ver);
                        result = true;
                    }
                }
                // Stored lines that no incoming line claimed are still in the list and are deleted
                // here.
                if (rec_line_list_sod.size() > 0) {
                    log.debug("*************************** usuwanie starych linii zamowien ***************************");
                    for (DossierRecLine line_to_rm : rec_line_list_sod) {
                        dossierRecLineDao.delete(line_to_rm);
                    }
                    result = true;
                }
                //----------------------------- faktury -----------------------
                log.debug("*************************** weryfikacja listy faktur  ***************************");
                // Invoices are reconciled like orders, by map key. Leftover stored invoices are
                // deleted only after the invoice lines further down, so stale invoice lines go
                // before stale invoice headers.
                Map<Long, DossierFvat> fvat_list_to_add = dossierToAdd.getFvat();
                Map<Long, DossierFvat> fvat_list_sod = dossierFvatDao.getFvatByDossier(sod_dossier);
                Set<Long> fvat_key_set = fvat_list_to_add.keySet();
                for (long key : fvat_key_set) {
                    DossierFvat fvat_to_ver = fvat_list_to_add.get(key);
                    fvat_to_ver.setDossier(dossierToAdd);
                    if (fvat_list_sod.containsKey(key)) {
                        DossierFvat fvat_sod = fvat_list_sod.get(key);
                        if (fvat_sod.equal(fvat_to_ver)) {
                            fvat_to_ver.setId(fvat_sod.getId());
                        } else {
                            log.debug("*************************** faktura " + fvat_sod.getNr_faktury() + " do aktualizacji ***************************");
                            fvat_to_ver.setId(fvat_sod.getId());
                            dossierFvatDao.update(fvat_to_ver);
                            result = true;
                        }
                        fvat_list_sod.remove(key);
                    } else {
                        log.debug("*************************** dodaje fakture " + fvat_to_ver.getNr_faktury() + " ***************************");
                        dossierFvatDao.save(fvat_to_ver);
                        result = true;
                    }
                }
                //----------------------------- linie faktur -----------------------
                log.debug("*************************** weryfikacja listy linii faktur  ***************************");
                List<DossierFvatLine> fvat_line_list_to_add = dossierToAdd.getFvat_line();
                List<DossierFvatLine> fvat_line_list_sod = dossierFvatLineDao.getFvatLineByDossier(sod_dossier);
                // Invoice lines pair on invoice id plus line number, with the same
                // remove-then-break matching used for order lines.
                for (DossierFvatLine line_to_ver : fvat_line_list_to_add) {
                    DossierFvat tmp_fvat = line_to_ver.getFvat();
                    int nr_linii = line_to_ver.getNr_linii();
                    line_to_ver.setDossier(dossierToAdd);
                    DossierFvatLine tmp_line_sod = null;
                    for (DossierFvatLine line_sod : fvat_line_list_sod) {
                        if (line_sod.getFvat().getId_faktury() == tmp_fvat.getId_faktury() && line_sod.getNr_linii() == nr_linii) {
                            tmp_line_sod = line_sod;
                            fvat_line_list_sod.remove(line_sod);
                            break;
                        }
                    }
                    if (tmp_line_sod != null) {
                        if (tmp_line_sod.equal(line_to_ver)) {
                            line_to_ver = tmp_line_sod;
                        } else {
                            log.debug("*************************** linia faktury " + line_to_ver.getNr_linii() + " do aktualizacji ***************************");
                            dossierFvatLineDao.update(line_to_ver);
                            result = true;
                        }
                    } else {
                        log.debug("*************************** dodaje linie fakture " + line_to_ver.getNr_linii() + " ***************************");
                        dossierFvatLineDao.save(line_to_ver);
                        result = true;
                    }
                }
                if (fvat_line_list_sod.size() > 0) {
                    log.debug("*************************** usuwanie starych linii faktury " + fvat_line_list_sod.size() + " ***************************");
                    for (DossierFvatLine line_to_rm : fvat_line_list_sod) {
                        dossierFvatLineDao.delete(line_to_rm);
                    }
                    result = true;
                }
                // Runs after the stale invoice lines above have been deleted.
                if (fvat_list_sod.size() > 0) {
                    log.debug("*************************** usuwam nadmiarowe faktury z SOD " + fvat_list_sod.size() + " ***************************");
                    Set<Long> rm_fvat_key_set = fvat_list_sod.keySet();
                    for (long key : rm_fvat_key_set) {
                        dossierFvatDao.delete(fvat_list_sod.get(key));
                    }
                    result = true;
                }

            }

            return result;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Compares the incoming dossier with the stored one without writing and returns true as soon
     * as it finds a difference. It checks, in turn, for a missing stored header, then orders,
     * order lines, the invoice numbers listed in the process context, invoices and invoice lines.
     * Header fields are not compared. Extra stored orders only set result and the checks continue;
     * every other difference returns true at once. On an exception the method logs it twice and
     * returns the current result, which is false unless extra stored orders were already found.
     */
    @Transactional
    @Override
    public boolean isDossierChanged(Dossier dossierToCheck, String sProcessid) {

        log.debug("************************* weryfikacja zmian w dossier " + dossierToCheck.keyToString() + "  ********************");
        log.debug(dossierToCheck.getNr_dossier());
        boolean result = false;
        try {
            Dossier sod_dossier = getIfExistsByKey(dossierToCheck.getStore_no(), dossierToCheck.getNr_dossier(), dossierToCheck.getIpao_date());
            // No stored header means the dossier must be added, which counts as a change.
            if (sod_dossier == null) {
                //dossier nie istnieje, a zatem trzeba je dodać
                return true;
            }
            log.debug("*************************** 1. weryfikacja listy zamowien  ***************************");
            Map<Long, DossierRec> rec_list_to_ver = dossierToCheck.getRec();
            log.debug(rec_list_to_ver);
            Map<Long, DossierRec> rec_list_sod = dossierRecDao.getRecByDossier(sod_dossier);
            log.debug(rec_list_sod);

            Set<Long> key_set = rec_list_to_ver.keySet();
            for (long key : key_set) {
                log.debug(key);
                DossierRec rec_to_ver = rec_list_to_ver.get(key);

                if (rec_list_sod.containsKey(key)) {
                    DossierRec rec_sod = rec_list_sod.get(key);
                    log.debug(rec_sod.getId_zamowienia());
                    log.debug(rec_to_ver.getId_zamowienia());
                    if (rec_sod.equal(rec_to_ver)) {
                        log.debug("*************************** zamowienie niezmienione ***************************");
                        // Unchanged orders leave the stored map, so anything still in it after the
                        // loop exists only in storage.
                        rec_list_sod.remove(key);
                    } else {
                        log.debug("*************************** zamowienie" + rec_sod.getId_zamowienia() + " do aktualizacji ***************************");
                        return true;
                    }
                } else {
                    log.debug("*************************** do zamowienia nalezy dodac nowe zamowienie " + rec_to_ver.getId_zamowienia()
                            + " do aktualizacji ***************************");
                    return true;
                }
            }
            // Unlike the other surplus checks, this one does not return; the later checks still
            // run and may return true, and otherwise result carries this flag to the end.
            if (rec_list_sod.size() > 0) {
                log.debug("*************************** w SOD wiecej zamowien niz w IPAO nadmiarowo: " + rec_list_sod.size() + " do aktualizacji ***************************");
                result = true;
            }

            log.debug("*************************** 2. weryfikacja listy linii zamowien  ***************************");
            List<DossierRecLine> rec_line_list_to_ver = dossierToCheck.getRec_line();
            List<DossierRecLine> rec_line_list_sod = dossierRecLineDao.getRecLineByDossier(sod_dossier);
            for (DossierRecLine line_to_ver : rec_line_list_to_ver) {
                DossierRec tmp_rec = line_to_ver.getRec();
                int nr_linii = line_to_ver.getNr_linii();
                DossierRecLine tmp_line_sod = null;
                // Uses the same order id plus line number pairing as saveOrUpdate, with the break
                // following the removal.
                for (DossierRecLine line_sod : rec_line_list_sod) {
                    if (line_sod.getRec().getId_zamowienia() == tmp_rec.getId_zamowienia() && line_sod.getNr_linii() == nr_linii) {
                        tmp_line_sod = line_sod;
                        rec_line_list_sod.remove(line_sod);
                        break;
                    }
                }
                if (tmp_line_sod != null) {
                    if (tmp_line_sod.equal(line_to_ver)) {
                        log.debug("*************************** linia zamowienia niezmieniona ***************************");

                    } else {
                        log.debug("*************************** linia zammowienia " + line_to_ver.getNr_linii() + " do aktualizacji ***************************");
                        return true;
                    }
                } else {
                    log.debug("*************************** do linii zamowienia nalezy dodac nowe linie " + line_to_ver.getNr_linii()
                            + " do aktualizacji ***************************");
                    return true;
                }
            }
            if (rec_line_list_sod.size() > 0) {
                log.debug("*************************** w SOD wiecej linii zamowien niz w IPAO nadmiarowo: " + rec_line_list_sod.size() + " do aktualizacji ***************************");
                return true;
            }
            log.debug("*************************** 3. weryfikacja listy faktur  ***************************");

            Map<Long, DossierFvat> fvat_list_to_ver = dossierToCheck.getFvat();
            Map<Long, DossierFvat> fvat_list_sod = dossierFvatDao.getFvatByDossier(sod_dossier);

            Set<Long> fvat_key_set = fvat_list_to_ver.keySet();

            //wyciągnij i porównaj nr faktur z IPAO + sciąganie nr faktur
            log.debug("processid: " + sProcessid);
            // The process context must hold numer_faktury; if that key is absent, toString is
            // called on null and the resulting NullPointerException ends in the catch below.
            Map<String, Object> mProcessMap = processService.getProcessContext(sProcessid);
            String sNrFaktury = mProcessMap.get("numer_faktury").toString();
            log.debug("numer_faktury: " + sNrFaktury);
            // The value is split on semicolons by Functions.splitStringIntoTable.
            String[] NrFaktury = Functions.splitStringIntoTable(sNrFaktury, ";");
            // usuwanie duplikatów
            {
                // Drops repeats with a case-sensitive contains and keeps first-seen order: 'A;B;A'
                // becomes [A, B], but 'A;a' stays two entries.
                ArrayList<String> atemp = new ArrayList();
                for (int i = 0; i < NrFaktury.length; i++) {
                    if (!atemp.contains(NrFaktury[i])) {
                        atemp.add(NrFaktury[i]);
                    }
                }
                NrFaktury = atemp.toArray(new String[atemp.size()]);
            }
            //sciaganie nr faktur
            ArrayList<String> afvat_to_ver = new ArrayList();
            // Collects the distinct invoice numbers of the incoming invoices, also compared
            // case-sensitively.
            for (long k : fvat_key_set) {
                String sfvat_to_ver = fvat_list_to_ver.get(k).getNr_faktury();
                if (!afvat_to_ver.contains(sfvat_to_ver)) {
                    afvat_to_ver.add(sfvat_to_ver);
                }
            }
            String[] Faktury_IPAO = afvat_to_ver.toArray(new String[afvat_to_ver.size()]);
            // check counts every case-insensitive match across the two arrays, and the lists agree
            // only when both lengths equal check. Example: process [A, B] with incoming [a, b]
            // gives check 2 and passes. Process [A, B] with incoming [A] gives check 1 and returns
            // true. Process [A, a] with incoming [A] gives check 2, but the incoming length is 1,
            // so it also returns true.
            int check = 0;
            for (String fakt : NrFaktury) {
                for (String faktIPAO : Faktury_IPAO) {
                    log.debug("Faktura z procesu: " + fakt);
                    log.debug("Faktura z IPAO: " + faktIPAO);
                    if (fakt.compareToIgnoreCase(faktIPAO) == 0) {
                        check++;
                        log.debug("fakt.compareToIgnoreCase(faktIPAO): " + check);
                    }
                }
            }
            if (NrFaktury.length == check && Faktury_IPAO.length == check && NrFaktury.length == Faktury_IPAO.length) {

            } else {
                log.debug("Lista Nr faktur się nie zgadza");
                log.debug("NrFaktury.length: " + NrFaktury.length);
                log.debug("Faktury_IPAO.length: " + Faktury_IPAO.length);
                log.debug("check: " + check);
                return true;
            }

            // Stored invoices are then matched by key; a changed or missing invoice returns true,
            // and matched invoices leave the stored map.
            for (long key : fvat_key_set) {
                DossierFvat fvat_to_ver = fvat_list_to_ver.get(key);
                if (fvat_list_sod.containsKey(key)) {
                    DossierFvat fvat_sod = fvat_list_sod.get(key);
                    log.debug("fvat_sod: " + fvat_sod.getNr_faktury() + "|");
                    log.debug("fvat_to_ver: " + fvat_to_ver.getNr_faktury() + "|");
                    if (fvat_sod.equal(fvat_to_ver)) {
                        log.debug("*************************** faktura niezmieniona ***************************");
                        fvat_list_sod.remove(key);
                    } else {
                        log.debug("*************************** faktura " + fvat_sod.getNr_faktury() + " do aktualizacji ***************************");
                        return true;
                    }

                } else {
                    log.debug("*************************** do faktur nalezy dodac nowa  " + fvat_to_ver.getNr_faktury() + " do aktualizacji ***************************");
                    return true;
                }
            }
            // Any stored invoice left unmatched counts as a change.
            if (fvat_list_sod.size() > 0) {
                log.debug("*************************** w SOD wiecej faktur niz w IPAO nadmiarowo: " + fvat_list_sod.size() + " do aktualizacji ***************************");
                return true;
            }

            log.debug("*************************** 4. weryfikacja listy linii faktur  ***************************");
            List<DossierFvatLine> fvat_line_list_to_ver = dossierToCheck.getFvat_line();
            List<DossierFvatLine> fvat_line_list_sod = dossierFvatLineDao.getFvatLineByDossier(sod_dossier);
            // Invoice lines pair on invoice id plus line number; a missing or changed line returns
            // true, and so does any stored line left over after the loop.
            for (DossierFvatLine line_to_ver : fvat_line_list_to_ver) {
                DossierFvat tmp_fvat = line_to_ver.getFvat();
                int nr_linii = line_to_ver.getNr_linii();
                DossierFvatLine tmp_line_sod = null;
                for (DossierFvatLine line_sod : fvat_line_list_sod) {
                    if (line_sod.getFvat().getId_faktury() == tmp_fvat.getId_faktury() && line_sod.getNr_linii() == nr_linii) {
                        tmp_line_sod = line_sod;
                        fvat_line_list_sod.remove(line_sod);
                        log.debug("line_sod.getFvat().getId_faktury(): " + line_sod.getFvat().getId_faktury());
                        log.debug("tmp_fvat.getId_faktury(): " + tmp_fvat.getId_faktury());
                        log.debug("line_sod.getNr_linii(): " + line_sod.getNr_linii());
                        log.debug("nr_linii: " + nr_linii);
                        break;
                    }

                }
                if (tmp_line_sod != null) {
                    if (tmp_line_sod.equal(line_to_ver)) {
                        log.debug("*************************** linia faktury niezmieniona ***************************");

                    } else {
                        log.debug("*************************** linia faktury " + line_to_ver.getNr_linii() + " do aktualizacji ***************************");
                        log.debug(line_to_ver.getFvat());
                        return true;
                    }
                } else {
                    log.debug("*************************** do linii faktur nalezy dodac nowe linie " + line_to_ver.getNr_linii() + " do aktualizacji ***************************");
                    return true;
                }
            }
            if (fvat_line_list_sod.size() > 0) {
                log.debug("*************************** w SOD wiecej linii faktur niz w IPAO nadmiarowo: " + fvat_line_list_sod.size() + " do aktualizacji ***************************");
                return true;
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            try {
                throw (e);
            } catch (Exception e1) {
                log.error(e1.getMessage(), e1);
            }
        }
        // Reached when no difference returned early, or after an exception: false, or true when
        // extra stored orders were found.
        log.debug(result);
        return result;
    }

}
