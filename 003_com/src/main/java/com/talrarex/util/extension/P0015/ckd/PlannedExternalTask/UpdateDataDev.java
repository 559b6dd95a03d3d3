/*
 * Cancelable scheduled task that refreshes an existing process with current dossier data, given
 * the dossier and store numbers. execute finds the single kwestie_spo process matching both values
 * and takes its first open activity. It loads the dossier for a key built from the process
 * context, writes it into the process through ProcessManager, then runs DossierManager's change
 * check on a second Dossier built from the same data. Finally it looks up the Ksie value for the
 * process's sklep and stores it as lista_ksie in both the activity and the process context. Any
 * failure is logged, added as a comment to the activity and rethrown.
 */
package com.talrarex.util.extension.P0015.ckd.PlannedExternalTask;

import com.talrarex.util.extension.P0015.Functions;
import com.talrarex.util.extension.P0015.ckd.CKDTools;
import com.talrarex.util.extension.P0015.ckd.integrations.DossierManager;
import com.talrarex.util.extension.P0015.ckd.integrations.DossierTranslator;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.Dossier;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierlist.DossierKey;
import com.talrarex.util.extension.P0015.ckd.processTools.ProcessManager;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.ProcessFinder;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.search.IndexFilter;
import com.valdador.pwfl.workflow.process.search.SimpleIndexFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

@ScheduledTask
public class UpdateDataDev {

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        // The parameter ids nr_dossier and store_no match the @Param names on execute.
        builder.id("UpdateDataDev")
                .name("Aktualizacja danych w starym procesie")
                .cancelable()
                .parameter()
                .id("nr_dossier")
                .name("Nr dossier IPAO")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("store_no")
                .name("Nr sklepu IPAO")
                .type(Types.STRING)
                .create();
    }

    public static Logger log = Logger.getLogger(UpdateDataDev.class);
    @Autowired
    private DossierManager dossierManagerService;
    @Autowired
    private ProcessManager processManagerService;

    @Transactional
    public void execute(
            @Param("nr_dossier") String nr_dossier,
            @Param("store_no") String store_no,
            Logger taskLog) throws Exception {

        ProcessFinder processFinder = FinderFactory.getProcessFinder();
        ActivityFinder activityFinder = FinderFactory.getActivityFinder();
        ProcessService processService = ServiceFactory.getProcessService();
        ActivityService activityService = ServiceFactory.getActivityService();

        List<IndexFilter> filters = new ArrayList<IndexFilter>();
        filters.add(new SimpleIndexFilter("nr_dossier_ipao", nr_dossier, FilterOperator.EQ));
        filters.add(new SimpleIndexFilter("store_no", store_no, FilterOperator.EQ));
        List<com.valdador.pwfl.workflow.process.Process> process = processFinder.findByIndexes("kwestie_spo", filters);

        // Both ids start as empty strings so the catch block can use them even when a failure
        // happens before they are set.
        String sProcessId = "";
        String sActivityId = "";
        Map<String, Object> contextMap = new HashMap<String, Object>();
        try {
            // Zero or several matching processes mean nothing is changed and no error is raised.
            if (process.size() == 1) {

                com.valdador.pwfl.workflow.process.Process oneProcess = process.get(0);
                sProcessId = oneProcess.getProcessId();
                List<Activity> activities = activityFinder.findOpenedActivities(sProcessId);
                // Only the first open activity is used. An empty list makes get(0) throw, and that
                // exception goes through the catch below.
                sActivityId = activities.get(0).getActivityId();
                log.info("UpdateDataDev - processid: " + sProcessId + ", activityid: " + sActivityId);

                // odczytuje co potrzebuje
                contextMap = processService.getProcessContext(sProcessId);
                String sStore = contextMap.get("store_no").toString();
                String sDossierNo = contextMap.get("nr_dossier_ipao").toString();
                String sIpaoDate = contextMap.get("ipao_date").toString();
                String sklep = contextMap.get("sklep").toString();

                // aktualizuje process danymi z IPAO
                DossierKey dossKey = new DossierKey(Integer.valueOf(sStore), Long.valueOf(sDossierNo), Functions.convertStringToDate(sIpaoDate, "yyyy-MM-dd"));
                Dossier dossier = DossierTranslator.getAllDossierData(dossKey);
                Dossier doss2update = new Dossier(dossier);

                log.info("UpdateDataDev DEV -aktualizuje proces processid: " + sProcessId);
                // The process context is written from dossier. doss2update, built from the same
                // data before this call, goes to the change check below.
                processManagerService.setContextforUpdatedProcess(sProcessId, sActivityId, dossier);

                contextMap = new HashMap<String, Object>();
                // The context is read again after the update, so the map written back at the end
                // holds the updated values plus the new lista_ksie.
                contextMap = processService.getProcessContext(sProcessId);
                boolean data_changed = dossierManagerService.updateDossierDataIfChanged(doss2update);
                if(data_changed){
                    log.info("UpdateDataDev DEV - dane dossier zostaly zmidenione, proces zaktualizowano: " + sProcessId);
                }

                // uzupełnia relacje sklep-Ksie dla przekazanego sklepu
                String sSklep = sklep;
                // The store used here is the sklep context value, which was read before the
                // update.
                String sKsie = CKDTools.getKsieForShop(sSklep);
                log.debug("lista_ksie: " + contextMap.get("lista_ksie").toString());
                contextMap.put("lista_ksie", sKsie);
                // The same map is written first to the activity and then to the process, so both
                // hold the same lista_ksie.
                activityService.setActivityContext(sProcessId, sActivityId, contextMap);
                processService.setProcessContext(sProcessId, contextMap);

            }
        } catch (Exception e) {
            log.error("UpdateDataDev DEV -" + e.getMessage(),e);
            // The comment carries the exception message. If no open activity was found,
            // sActivityId is still the empty string here.
            Functions.addCommentToActivity(sProcessId, sActivityId, "Nie udało się zaktualizowac danch z IPAO: " + e.getMessage());
            throw e;
        }
    }
}
