/*
 * Spring service that brings one store's dossier records up to date in four steps, run in order by
 * openCloseUpdateDossierInShop_2: synchronize the store's dossier list, close dossiers, update the
 * open ones, then open or reopen dossiers from a start date. Each step is a public method that
 * wraps one call on DossierTranslator or DossierManager and logs its wall-clock time through
 * CUFTools.plannedTaskDuration. The step methods can also be called on their own. The service
 * keeps no state besides its two injected collaborators.
 */
package com.talrarex.util.extension.P0015.ckd.PlannedExternalTask;

import com.talrarex.CUF.util.extension.CUFTools;
import com.talrarex.util.extension.P0015.ckd.integrations.DossierManager;
import com.talrarex.util.extension.P0015.ckd.integrations.DossierTranslator;

import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IPAO_SyncDossierList {
    public static Logger log = Logger.getLogger(IPAO_SyncDossierList.class);

    @Autowired
    private DossierManager dossierManagerService;
    @Autowired
    private DossierTranslator dossierTranslatorService;


    /**
     * Each step has its own try/catch, so a failure is logged and the next step still runs.
     * Exceptions from the steps are therefore not passed on by this method. The total time covers
     * all four steps, including any that failed.
     */
    public void openCloseUpdateDossierInShop_2(int store_no, Date dataOd) throws Exception {
        log.info("** Wykonywanie aktualizacji WSZYSTKICH DOSSIER ZE SKLEPU " + store_no);

        long startTime = new Date().getTime();

        try {
            log.info("** 1 updateDossierListFromShop " + store_no);
            updateDossierListFromShop(store_no);
            log.info("** Zaktualizowano listę dossier ze slepu " + store_no);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        try {
            log.info("** 2 closeDossierInShop " + store_no);
            closeDossierInShop(store_no);
            log.info("** Dossie ZDZ zamkniete dla slepu " + store_no);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        try {
            log.info("** 3 updateDossierInShop " + store_no);
            updateDossierInShop(store_no);
            log.info("** Otwarte dossie zaktualizowane dla slepu " + store_no);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        try {
            log.info("** 4 openReopenDossierInShop " + store_no);
            openReopenDossierInShop(store_no, dataOd);
            log.info("** Nowe Dossie otwarte dla slepu " + store_no);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        long stopTime = new Date().getTime();
        log.info("** Czas wykonywania aktualizacji WSZYSTKICH DOSSIER ZE SKLEPU " + store_no
                + ": " + CUFTools.plannedTaskDuration(stopTime - startTime));
    }

    /**
     * A failure is logged and rethrown, so the duration line is written only after a successful
     * synchronization.
     */
    public void updateDossierListFromShop(int store_no) throws Exception {
        long startTime = new Date().getTime();
        try {
            dossierTranslatorService.synchronizeAllFromShop(store_no);

        } catch (Exception e) {
            log.error("** PlannedTask - blad pobierania danych listy dossier dla sklepu "
                    + store_no + ": " + e.getMessage(), e);
            throw e;
        }

        // Both times come from new Date().getTime(), so the logged span is wall-clock milliseconds
        // passed to plannedTaskDuration.
        long stopTime = new Date().getTime();
        log.info("** Czas wykonywania aktualizacji LISTY DOSSIER dla sklepu " + store_no
                + ": " + CUFTools.plannedTaskDuration(stopTime - startTime));
    }

    public void closeDossierInShop(int store_no) throws Exception {
        long startTime = new Date().getTime();
        try {
            // The second argument here is false, while the update and open steps pass true.
            dossierManagerService.closeAllFromShop(store_no, false);
        } catch (Exception e) {
            log.error("** PlannedTask - blad zamykania dossier dla sklepu "
                    + store_no + ": " + e.getMessage(), e);
            throw e;
        }
        long stopTime = new Date().getTime();
        log.info("** Czas wykonywania ZAMYKANIA DOSSIER dla sklepu " + store_no
                + ": " + CUFTools.plannedTaskDuration(stopTime - startTime));
    }

    /**
     * Unlike the other steps, this one catches a failure and only logs it without rethrowing. Its
     * duration is therefore logged in every case.
     */
    public void updateDossierInShop(int store_no) {
        long startTime = new Date().getTime();
        try {
            dossierManagerService.updateAllFromShop(store_no, true);
        } catch (Exception e) {
            log.error("** PlannedTask - blad aktualizacji listy otwartych dossier dla sklepu "
                    + store_no + ": " + e.getMessage(), e);
        }
        long stopTime = new Date().getTime();
        log.info("** Czas AKTUALIZACJI DOSSIER dla sklepu " + store_no
                + ": " + CUFTools.plannedTaskDuration(stopTime - startTime));
    }

    public void openReopenDossierInShop(int store_no, Date dataOd) throws Exception {
        long startTime = new Date().getTime();
        try {
            // dataOd is passed on as given; this method adds no check of its own on it.
            dossierManagerService.openAllFromShop(store_no, true, dataOd);
        } catch (Exception e) {
            log.error("** PlannedTask - blad pobierania danych listy dossier dla sklepu "
                    + store_no + ": " + e.getMessage(), e);
            throw e;
        }
        long stopTime = new Date().getTime();
        log.info("** Czas OTWIERANIA/PRZYWRACANIA DOSSIER dla sklepu " + store_no
                + ": " + CUFTools.plannedTaskDuration(stopTime - startTime));
    }

    /**
     * Same as openReopenDossierInShop, except that openAllFromShop receives false instead of true
     * as its second argument.
     */
    public void openReopenDossierInShopLOCALTEST(int store_no, Date dataOd) throws Exception {
        long startTime = new Date().getTime();
        try {
            dossierManagerService.openAllFromShop(store_no, false, dataOd);
        } catch (Exception e) {
            log.error("** PlannedTask - blad pobierania danych listy dossier dla sklepu "
                    + store_no + ": " + e.getMessage(), e);
            throw e;
        }
        long stopTime = new Date().getTime();
        log.info("** Czas OTWIERANIA/PRZYWRACANIA DOSSIER dla sklepu " + store_no
                + ": " + CUFTools.plannedTaskDuration(stopTime - startTime));
    }
}
