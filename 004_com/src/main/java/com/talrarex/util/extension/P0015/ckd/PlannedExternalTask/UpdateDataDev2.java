/*
 * Refreshes one running process from current dossier data, using the process id given to the
 * scheduled task. execute loads the process and its first opened activity, then reads the store,
 * dossier number, date and shop from the process context to build a DossierKey. The dossier
 * fetched by DossierTranslator goes to ProcessManager to rewrite the process context. A second
 * Dossier built from it goes to DossierManager to detect and store changes. Finally lista_ksie is
 * replaced for the shop and the same map is written to both the activity and the process context.
 * Any failure is logged, added as an activity comment and rethrown.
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
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

@ScheduledTask
public class UpdateDataDev2 {

	@Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
        .id("UpdateDataDev2")
        .name("Aktualizacja danych w starym procesie po processid")
        .cancelable()
        .parameter()
        .id("process_id")
        .name("Process Id")
        .type(Types.STRING)
        .create();		
    }
	
	public static org.apache.log4j.Logger log = Logger.getLogger(UpdateDataDev2.class);
	
	@Autowired
	private DossierManager dossierManagerService;

	@Autowired
	private ProcessManager processManagerService;

	
	@Transactional
	public void execute(@Param("process_id") String process_id, Logger taskLog) throws Exception {
		
		ActivityFinder activityFinder = FinderFactory.getActivityFinder();
		ProcessService processService = ServiceFactory.getProcessService();
		ActivityService activityService = ServiceFactory.getActivityService();
		// The id used from here on is the one read back from the loaded process, not the raw
		// parameter.
		com.valdador.pwfl.workflow.process.Process oneProcess = processService.getProcess(process_id, "processDefinition");

		// Set to empty strings so the catch block can still use them if the failure happens before
		// they are assigned.
		String sProcessId = "", sActivityId = "";
		Map<String, Object> contextMap = new HashMap<String, Object>();
		
		try {
			sProcessId = oneProcess.getProcessId();
			List<Activity> activities = activityFinder.findOpenedActivities(sProcessId);
			
			// Only the first opened activity is used; an empty list throws
			// IndexOutOfBoundsException, which the catch block below handles.
			sActivityId = activities.get(0).getActivityId();
			log.info("UpdateDataDev - processid: " + sProcessId + ", activityid: " + sActivityId);
			
			// pobieranie danych wytycznych z procesu
			contextMap = processService.getProcessContext(sProcessId);
			
			// Each of these four keys must be in the context, because a missing one makes toString
			// throw NullPointerException and the task fails through the catch block.
			String sStore = contextMap.get("store_no").toString();
			String sDossierNo = contextMap.get("nr_dossier_ipao").toString();
			String sIpaoDate = contextMap.get("ipao_date").toString();
			String sklep = contextMap.get("sklep").toString();
			
			// deklaracja obiektu wytycznych
			DossierKey dossKey = new DossierKey(Integer.valueOf(sStore), Long.valueOf(sDossierNo),Functions.convertStringToDate(sIpaoDate, "yyyy-MM-dd"));

			// pobieranie aktualnych danych dossier
			Dossier dossier = DossierTranslator.getAllDossierData(dossKey);
			// A separate Dossier is built before the fetched one is passed to
			// setContextforUpdatedProcess; this second object is the one used later for the change
			// check.
			Dossier doss2update = new Dossier(dossier);
			
			// nadpisanie danych w procesie
			log.info("UpdateDataDev DEV -aktualizuje proces processid: "+ sProcessId);
			processManagerService.setContextforUpdatedProcess(sProcessId, sActivityId, dossier);
			
			// The context is read again so that the final write below starts from the values
			// setContextforUpdatedProcess stored, not from the map read before it.
			contextMap = new HashMap<String, Object>();
			contextMap = processService.getProcessContext(sProcessId);

			// aktualizacja danych dossier jezeli nastapily zmiany
			boolean data_changed = dossierManagerService.updateDossierDataIfChanged(doss2update);
			
			// True when updateDossierDataIfChanged reported a change; either way the result only
			// affects logging.
			if(!(data_changed == false))
				log.info("UpdateDataDev DEV - dane dossier zostaly zmidenione, proces zaktualizowano: "+ sProcessId);
			
			// aktualizacja informacji o ksiegowosci
			String sSklep = sklep;
			// Uses the shop value read from the context before the update.
			String sKsie = CKDTools.getKsieForShop(sSklep);
			// lista_ksie must already exist in the context, or toString throws here.
			log.debug("lista_ksie: " + contextMap.get("lista_ksie").toString());
			contextMap.put("lista_ksie", sKsie);
			
			// The same map, with the new lista_ksie, goes to the activity context and then to the
			// process context.
			activityService.setActivityContext(sProcessId, sActivityId, contextMap);
			processService.setProcessContext(sProcessId, contextMap);
			
		} catch(Exception e) {
			// The comment is added with whatever ids were reached, possibly empty strings, and the
			// exception is rethrown so the task run fails.
			log.error("UpdateDataDev DEV -" + e.getMessage(), e);
			Functions.addCommentToActivity(sProcessId, sActivityId, "Nie udało się zaktualizowac danch z IPAO: " + e.getMessage());
			throw e;
		}
	}	
}
