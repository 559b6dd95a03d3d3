/*
 * Scheduled task that, for each activity of the buffer user matching the given process and
 * activity definitions, asks the SAP function ZIBC_IF_RFC_GET_POST_STATUS whether the document is
 * posted and accepts the activity once a posting date comes back. useBAPI sends the context value
 * named by awkey_id as AWKEY and returns FI_AWKEY and PSTNG_DATE under the context variable names
 * given by fi_awkey_id and pstng_date_id. execute logs the previously stored run date, notes the
 * current time, processes all activities, then stores that time through sapSynchData.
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

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class SapBuforTaskBapi_POST_STATUS {

	private static final Logger log = LoggerFactory.getLogger(SapBuforTaskBapi_POST_STATUS.class);	
	
	private static final String FUNC_NAME = "ZIBC_IF_RFC_GET_POST_STATUS";
		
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
		// Ids passed to parameter() must equal the @Param ids in execute; six string parameters:
		// three context variable names plus process definition, activity definition and action.
		builder
		.id("biofarm-bufor-taks.post_status")
		.name("biofarm-bufor-taks.post_status.name")
		.description("biofarm-bufor-taks.post_status.desc")
		.cancelable()	
				
		.parameter()
			.id("awkey_id")
			.name("biofarm-bufor-taks.post_status.param.awkey_id.name")
			.description("biofarm-bufor-taks.post_status.param.awkey_id.desc")
			.type(Types.STRING)
		.create()	
				
		.parameter()
			.id("fi_awkey_id")
			.name("biofarm-bufor-taks.post_status.param.fi_awkey_id.name")
			.description("biofarm-bufor-taks.post_status.param.fi_awkey_id.desc")
			.type(Types.STRING)
		.create()		
		
		.parameter()
			.id("pstng_date_id")
			.name("biofarm-bufor-taks.post_status.param.pstng_date_id.name")
			.description("biofarm-bufor-taks.post_status.param.pstng_date_id.desc")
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
			@Param("awkey_id") String awkey_id,
			@Param("fi_awkey_id") String fi_awkey_id,
			@Param("pstng_date_id") String pstng_date_id,
			@Param("process-def-id") String sProcessDefId,
			@Param("activity-def-id") String sActivityDefId,
			@Param("action") String sAction,
			org.apache.log4j.Logger taskLog			
		) throws Exception 
	{
		this.taskLog = taskLog;
				
		log("Bufor task for BAPI " + FUNC_NAME);
		// The stored date is only logged; the processing below does not use it.
		Date dateParam = sapSynchData.getDate(FUNC_NAME);
		log("Last run:"+dateParam);
		// Taken before run, so the stored stamp marks the start of this run; if run throws,
		// saveOrUpdate is skipped and the previous date stays.
		Date date = new Date();
				
		// run takes the activity definition before the process definition, so the two ids are
		// passed in that order.
		run(awkey_id, fi_awkey_id, pstng_date_id,
			sActivityDefId, sProcessDefId, sAction);
		
		
		sapSynchData.saveOrUpdate(FUNC_NAME, date);
	}
	
	private void log (String msg){
		log.debug(msg);
		taskLog.debug(msg);
	}
	
	private void run(String awkey_id,
			String fi_awkey_id, 
			String pstng_date_id,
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
		log("Number task for user:" +userName + " is:" + activities.size());
		
		//dla każdego zadanie pobierz context
		for(Activity activity : activities ){		
			
			String sActId = activity.getActivityDefinitionId();
			String sProcDefId = activity.getProcess().getProcessDefinition().getProcessDefinitionId();

			// Both ids are compared case-insensitively, e.g. "Post" matches "POST"; only
			// activities matching both are processed, the rest are only logged.
			if(sActId.compareToIgnoreCase(sActivityDefId) == 0 && sProcDefId.compareToIgnoreCase(sProcessDefId) ==  0){
				String activityId = activity.getActivityId();
				// Order matters: open as the user, read the context, call SAP with the key from
				// it, then try to accept with the returned values.
				String processId = activity.getProcessId();
				//wybrałem wlasciwą aktywność
				//open activity
				activityService.openActivity(userName, userPwd, processId, activityId);
				//pobierz kontekst
				Map<String, Object> activityContext = activityService.getActivityContext(processId, activityId);
				//wywołaj przetwarzanie
				Map<String, Object> map = useBAPI(awkey_id, fi_awkey_id,
						pstng_date_id,
						activityContext);
				//akeptacja
				acceptActivity(sAction, userName, activityId, processId, map, pstng_date_id);			
			}else{
				log("Wrong activity of id:\t" +activity.getActivityId());
			}
		}				
	}
	
	/**
	 * checkID is the posting-date variable name from run; acceptance with sAction happens only
	 * when that entry is non-blank, and the map becomes the acceptation's context. Otherwise
	 * nothing is written, so a not-yet-posted document leaves the context unchanged.
	 */
	private void acceptActivity(String sAction, String userName,
			String activityId, String processId, Map<String, Object> map, String checkID) {
		
		log("Attempt to accept the task  of id:" + activityId);
		
		// Null means SAP returned no PSTNG_DATE; isAllBlank also rejects "" and whitespace, so
		// e.g. "  " does not accept.
		if(map.get(checkID) != null && !StringUtils.isAllBlank(map.get(checkID).toString()) ){
			AcceptationDefinition acceptation = new AcceptationDefinition(processId, activityId, userName, sAction);
			acceptation.setContextMap(map);
			activityService.acceptActivity(acceptation);
			log("Success");
		}else{
			log("PSTNG_DATE is empty. No activity acceptance");
		}			
	}
	

	/**
	 * Builds the SAP import from the context and returns the two export fields keyed by context
	 * variable names. Example: awkey_id "docKey" with context docKey=K1 sends AWKEY=K1, and a
	 * returned PSTNG_DATE lands under whatever name pstng_date_id holds.
	 */
	private Map<String, Object> useBAPI(
			String awkey_id,
			String fi_awkey_id, 
			String pstng_date_id,
			Map<String, Object> activityContext) throws Exception {

		//stwórz Map
		log("Imput param:");
		Map<String, Object> importParameters = new HashMap<String, Object>();
		// A variable missing from the context puts a null value into the import map.
		importParameters.put("AWKEY", activityContext.get( awkey_id));
	
		logMap(importParameters);
	
	
		//uruchom adapter
		log("Use BAPI:\t"+FUNC_NAME);
		Map<String, Object> sapExportData = sapSynchronization.getDataForBuforTask(FUNC_NAME, importParameters);
		

		//wskazanie pol do wyciagniecia i wstawienia do kontekstu
		Map<String, Object> map = new HashMap<String, Object>();
		
		// Keys come from the task parameters, so these two variables are the only ones handed on
		// for acceptance.
		map.put(fi_awkey_id, 	sapExportData.get("FI_AWKEY"));
		map.put(pstng_date_id, 	sapExportData.get("PSTNG_DATE"));
		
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
