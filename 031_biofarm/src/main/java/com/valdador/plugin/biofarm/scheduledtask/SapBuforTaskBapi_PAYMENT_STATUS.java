/*
 * Scheduled task that, for each activity of the buffer user matching the given process and
 * activity definitions, asks the SAP function ZIBC_IF_RFC_GET_PAYMENT_STATUS for the payment
 * status of the document whose key is in the activity context. A status of "T" accepts the
 * activity with the configured action; any other status is only written into the activity context.
 * execute logs the previously stored run date, notes the current time, runs all activities, and
 * then stores that time through sapSynchData. The parameters fi_awkey_id and payment_status_id are
 * context variable names, not values.
 */
package com.valdador.plugin.biofarm.scheduledtask;

import com.valdador.plugin.biofarm.db.services.SAP_SynchDateService;
import com.valdador.plugin.biofarm.sap.services.SAPSynchronization;
import com.valdador.plugin.biofarm.tools.CreatorSettings;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class SapBuforTaskBapi_PAYMENT_STATUS {

	private static final Logger log = LoggerFactory.getLogger(SapBuforTaskBapi_PAYMENT_STATUS.class);	
	
	private static final String FUNC_NAME = "ZIBC_IF_RFC_GET_PAYMENT_STATUS";
		
	/**
	 * Logger of the current run, replaced on each execute call; log dereferences it, so execute
	 * sets it before the first message.
	 */
	public org.apache.log4j.Logger taskLog;	
	
	@Autowired
	SAPSynchronization sapSynchronization;
	
	@Autowired
	SAP_SynchDateService sapSynchData;
	
	@Autowired
	ActivityFinder activityFinder;
	
	@Autowired
	ActivityService activityService;
	
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		// Ids passed to parameter() must equal the @Param ids in execute; five string parameters:
		// two context variable names plus process definition, activity definition and action.
		builder
		.id("biofarm-bufor-taks.payment_status")
		.name("biofarm-bufor-taks.payment_status.name")
		.description("biofarm-bufor-taks.payment_status.desc")
		.cancelable()	
				
		.parameter()
			.id("fi_awkey_id")
			.name("biofarm-bufor-taks.payment_status.param.fi_awkey_id.name")
			.description("biofarm-bufor-taks.payment_status.param.fi_awkey_id.desc")
			.type(Types.STRING)
		.create()
		.parameter()
			.id("payment_status_id")
			.name("biofarm-bufor-taks.payment_status.payment_status_id.name")
			.description("biofarm-bufor-taks.payment_status.param.payment_status_id.desc")
			.type(Types.STRING)
		.create()
		//uruchamiane parametry
		.parameter().id("process-def-id")
	      .name("biofarm-bufor-taks.param.process-def-id.name")
	      .description("biofarm-bufor-taks.param.process-def-id.desc")
	      .type(Types.STRING).create()
		.parameter().id("activity-def-id")
	      .name("biofarm-bufor-taks.param.activity-def-id.name")
	      .description("biofarm-bufor-taks.param.activity-def-id.desc")
	      .type(Types.STRING).create()
		.parameter().id("action")
	      .name("biofarm-bufor-taks.param.action.name")
	      .description("biofarm-bufor-taks.param.action.desc")
	      .type(Types.STRING).create();
	}
	
	
	public void execute(
			@Param("fi_awkey_id") String fi_awkey_id,
			@Param("payment_status_id") String payment_status_id,
			@Param("process-def-id") String sProcessDefId,
			@Param("activity-def-id") String sActivityDefId,
			@Param("action") String sAction,
			org.apache.log4j.Logger taskLog			
		) throws Exception 
	{
		this.taskLog = taskLog;
				
		log("Bufor task for BAPI " + FUNC_NAME);
		// The stored date is only logged; nothing in the processing below depends on it.
		Date dateParam = sapSynchData.getDate(FUNC_NAME);
		log("Last run:"+dateParam);
		// Taken before run, so the stored stamp is the start of this run; if run throws,
		// saveOrUpdate is never reached and the previous date remains.
		Date date = new Date();
				
		// run takes the activity definition before the process definition, so the two ids are
		// passed in that order.
		run( fi_awkey_id,
			payment_status_id,
			sActivityDefId, sProcessDefId, sAction);
		
		
		sapSynchData.saveOrUpdate(FUNC_NAME, date);
	}
	
	private void log (String msg){
		log.debug(msg);
		taskLog.debug(msg);
	}
	
	private void run( String fi_awkey_id,
			String payment_status_id,
			String sActivityDefId,
			String sProcessDefId,
			String sAction
			) throws Exception 
	{
		
		//bieżący użytkownik userName
		String userName ="";
		String userPwd ="";
		log("Retrieving user data about the 'Buffer' role");
		// CreatorSettings supplies both the user whose tasks are processed and the password used
		// when opening each activity.
		CreatorSettings creatorSet = new CreatorSettings();
		userName = creatorSet.getUser();
		userPwd = creatorSet.getPassword();
		log("User:\t"+userName);
		
		
		//pobierz listę zadań
		List<Activity> activities = activityFinder.findActivitiesAssignedToUser(userName, new String[]{"process", "process.processDefinition"} );
		// The loop reads each activity's process and process definition, the two paths named in
		// the fetch above.
		log("Number task for user:" +userName + " is:" + activities.size());
		
		//dla każdego zadanie pobierz context
		for(Activity activity : activities ){		
			
			String sActId = activity.getActivityDefinitionId();
			String sProcDefId = activity.getProcess().getProcessDefinition().getProcessDefinitionId();

			// Both ids are compared case-insensitively; only activities matching both are opened
			// and sent to SAP, the rest are only logged.
			if(sActId.compareToIgnoreCase(sActivityDefId) == 0 && sProcDefId.compareToIgnoreCase(sProcessDefId) ==  0){
				String activityId = activity.getActivityId();
				// Order matters: open as the user, read the context, call SAP with the document
				// key from it, then accept or store the status.
				String processId = activity.getProcessId();
				//wybrałem wlasciwą aktywność
				//open activity
				activityService.openActivity(userName, userPwd, processId, activityId);
				//pobierz kontekst
				Map<String, Object> activityContext = activityService.getActivityContext(processId, activityId);
				//wywołaj przetwarzanie
				Map<String, Object> map = useBAPI( fi_awkey_id,
						payment_status_id,
						activityContext);
				//akeptacja
				acceptActivity(sAction, userName, activityId, processId, map, payment_status_id);			
			}else{
				log("Wrong activity of id:\t" +activity.getActivityId());
			}
		}				
	}
	
	/**
	 * checkID is the payment-status variable name passed by run. Example: a returned status "t" or
	 * "T" accepts the activity with sAction and the map as its context; "N" or null leaves it
	 * unaccepted but still writes the map into the context.
	 */
	private void acceptActivity(String sAction, String userName,
			String activityId, String processId, Map<String, Object> map, String checkID) {
		
		log("Attempt to accept the task  of id:" + activityId);
		
		if(map.get(checkID) != null && map.get(checkID).toString().equalsIgnoreCase("T")){
			AcceptationDefinition acceptation = new AcceptationDefinition(processId, activityId, userName, sAction);
			acceptation.setContextMap(map);
			activityService.acceptActivity(acceptation);
			log("Success");
		}else{
			//PAYMENT_STATUS wymagany to T
			activityService.setActivityContext(processId, activityId, map);
			log("PAYMENT_STATUS it's different from T");
		}			
	}

	/**
	 * Sends only the document key, taken from the context under the name fi_awkey_id, as AWKEY,
	 * and returns PAYMENT_STATUS keyed by the name payment_status_id. Example: fi_awkey_id "fiKey"
	 * with context fiKey=K1 gives import AWKEY=K1.
	 */
	private Map<String, Object> useBAPI(String fi_awkey_id,
			String payment_status_id, 
			Map<String, Object> activityContext) throws Exception {

		//stwórz Map
		log("Imput param:");
		Map<String, Object> importParameters = new HashMap<String, Object>();
		// A variable missing from the context puts a null value into the import map.
		importParameters.put("AWKEY", 	activityContext.get( fi_awkey_id ));
	
		logMap(importParameters);
	
	
		//uruchom adapter
		log("Use BAPI:\t"+FUNC_NAME);
		Map<String, Object> sapExportData = sapSynchronization.getDataForBuforTask(FUNC_NAME, importParameters);
		

		//wskazanie pol do wyciagniecia i wstawienia do kontekstu
		Map<String, Object> map = new HashMap<String, Object>();
		
		// The single entry of the result map; its key is also the checkID used by acceptActivity.
		map.put(payment_status_id, 	sapExportData.get("PAYMENT_STATUS"));
		
		log("Return Param");
		logMap(map);
		
		return map;
	}

	/**
	 * Logs each entry as key, tab, value, in the map's iteration order.
	 */
	private void logMap(Map<String, Object> map) {
		for(String key : map.keySet() ){
			log( key + ":\t" + map.get(key));
		}		
	}
	
}
