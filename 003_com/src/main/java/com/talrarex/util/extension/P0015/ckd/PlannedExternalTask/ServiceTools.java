/*
 * Spring service shared by the scheduled dossier-list tasks that turns one indexed process into a
 * saved DossierListElement. createDossierListBaseOnProcessId reads the dossier and store numbers
 * from a process context and delegates to createDossierListBaseOnDossierNumberAndStoreNumber. That
 * method finds the process by those index values, builds the element, saves it through its DAO,
 * and then asks DossierManager to bring the process data in line with the loaded dossier data.
 */
package com.talrarex.util.extension.P0015.ckd.PlannedExternalTask;

import com.talrarex.util.extension.P0015.Functions;
import com.talrarex.util.extension.P0015.ckd.integrations.DossierManager;
import com.talrarex.util.extension.P0015.ckd.integrations.DossierTranslator;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.Dossier;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierlist.DossierKey;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierlist.DossierListElement;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierlist.dao.DossierListElementDao;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.workflow.process.ProcessFinder;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.search.IndexFilter;
import com.valdador.pwfl.workflow.process.search.SimpleIndexFilter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ServiceTools {

    public static Logger log = Logger.getLogger(ServiceTools.class);
    @Autowired
    private DossierListElementDao dossierListElementDao;
    @Autowired
    private DossierManager dossierManagerService;
    @Autowired
    private ProcessService processService;

    @Transactional
    public void createDossierListBaseOnDossierNumberAndStoreNumber(String dossierNumber, String storeNumber) throws Exception {
        ProcessFinder processFinder = FinderFactory.getProcessFinder();
        List<IndexFilter> filters = new ArrayList<IndexFilter>();
        filters.add(new SimpleIndexFilter("nr_dossier_ipao", dossierNumber, FilterOperator.EQ));
        filters.add(new SimpleIndexFilter("store_no", storeNumber, FilterOperator.EQ));
        // The search uses the kwestie_spo index with equality on both values. Only a result of
        // exactly one process leads to an entry, so zero or several matches end the method with
        // nothing saved.
        List<com.valdador.pwfl.workflow.process.Process> process = processFinder.findByIndexes("kwestie_spo", filters);

        // One timestamp is taken before the checks and stored as the element's check date.
        Date date_of_check = new Date();

        if (process.size() == 1) {

            com.valdador.pwfl.workflow.process.Process oneProcess = process.get(0);
            Map<String, Object> processContext = processService.getProcessContext(oneProcess.getProcessId());
            String nrSklepu = processContext.get("store_no").toString();
            String nrDossier = processContext.get("nr_dossier_ipao").toString();
            String dataDossier = processContext.get("ipao_date").toString();

            // All three context values must be non-empty, otherwise nothing is saved.
            if (nrSklepu != null && !nrSklepu.isEmpty()
                    && nrDossier != null && !nrDossier.isEmpty()
                    && dataDossier != null && !dataDossier.isEmpty()) {
                log.debug("**** ServiceTools, dossier " + dossierNumber);
                // The key combines the store number from the context, the dossier number passed
                // in, and ipao_date parsed with the pattern yyyy-MM-dd. For example, store_no "12"
                // and dossier "345" give Integer 12 and Long 345. Non-numeric text makes valueOf
                // throw NumberFormatException, which leaves the method.
                DossierKey key = new DossierKey(Integer.valueOf(nrSklepu), Long.valueOf(dossierNumber), Functions.convertStringToDate(dataDossier, "yyyy-MM-dd"));
                DossierListElement dossElem = new DossierListElement(key);
                dossElem.setDate_of_check(date_of_check);
                // The new element has both open flags set to true, is linked to the found process,
                // and takes the process creation time as its start date.
                dossElem.setIpao_open(true);
                dossElem.setProcessid(oneProcess.getProcessId());
                dossElem.setSod_start_date(oneProcess.getCreatedTime());
                dossElem.setSod_open(true);
                dossElem.setMessage(Functions.getCurrentDate("yyyy-MM-dd HH:mm:ss.S") + ": no changes");


                // save returns the element's key, which is used only in the final log line.
                DossierKey returnedDossierKey = (DossierKey) dossierListElementDao.save(dossElem);

                // aktualizacja zmiennych procesu, zgodnie z danymi z IPAO
                Dossier dossier = DossierTranslator.getAllDossierData(dossElem.getPrimaryKey());
                // The boolean tells whether anything differed, and here it is only logged.
                boolean data_changed = dossierManagerService.updateDossierDataIfChanged(dossier);
                log.debug("data_changed" + data_changed);

                log.debug("**** ServiceTools, returned dossier " + returnedDossierKey.getNr_dossier() + " ze sklepu " + returnedDossierKey.getStore_no());
            }

        }
    }

    public void createDossierListBaseOnProcessId(String processid) throws Exception {
        Map<String, Object> processContext = processService.getProcessContext(processid);
        String nrSklepu = processContext.get("store_no").toString();
        String nrDossier = processContext.get("nr_dossier_ipao").toString();
        createDossierListBaseOnDossierNumberAndStoreNumber(nrDossier,nrSklepu);
    }

}
