/*
 * Scheduled task that finds the workflow activities assigned to the buffer user, calls the SAP
 * function ZIBC_IF_RFC_MANUAL_POSTING for each activity matching the given process and activity
 * definitions, and accepts it once SAP returns a posting date. The data parameters hold context
 * variable names, not values: useBAPI reads DOCUMENT_ID, REF_DOC_NO and LIFNR from the activity
 * context under those names, and puts FI_AWKEY and PSTNG_DATE into a result map under the names
 * given for them. execute stores the run's logger first, then run drives open, read context, call
 * SAP and accept for each matching activity.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class SapBuforTaskBapi_MANUAL_POSTING {

	private static final Logger log = LoggerFactory.getLogger(SapBuforTaskBapi_MANUAL_POSTING.class);	
	
	/**
	 * SAP function module called for every matching activity; also echoed in the log lines.
	 */
	private static final String FUNC_NAME = "ZIBC_IF_RFC_MANUAL_POSTING";
		
	/**
	 * Logger of the current run, replaced on each execute call; log dereferences it, so it has to
	 * be set before the first message.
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
		// Ids passed to parameter() must equal the @Param ids in execute, which is how the
		// scheduler routes each value; eight string parameters are declared: five context variable
		// names plus process definition, activity definition and action.
		builder
		.id("biofarm-bufor-taks.manual_posting")
		.name("biofarm-bufor-taks.manual_posting.name")
		.description("biofarm-bufor-taks.manual_posting.desc")
		.cancelable()	
				
		.parameter()
			.id("documentid_id")
			.name("biofarm-bufor-taks.manual_posting.param.documentid_id.name")
			.description("biofarm-bufor-taks.manual_posting.param.documentid_id.desc")
			.type(Types.STRING)
		.create()
		
		.parameter()
			.id("ref_doc_no_id")
			.name("biofarm-bufor-taks.manual_posting.param.ref_doc_no_id.name")
			.description("biofarm-bufor-taks.manual_posting.param.ref_doc_no_id.desc")
			.type(Types.STRING)
		.create()
		
		.parameter()
			.id("lifnr_id")
			.name("biofarm-bufor-taks.manual_posting.param.lifnr_id.name")
			.description("biofarm-bufor-taks.manual_posting.param.lifnr_id.desc")
			.type(Types.STRING)
		.create()
		
		.parameter()
			.id("fi_awkey_id")
			.name("biofarm-bufor-taks.manual_posting.param.fi_awkey_id.name")
			.description("biofarm-bufor-taks.manual_posting.param.fi_awkey_id.desc")
			.type(Types.STRING)
		.create()
		
		.parameter()
			.id("pstng_date_id")
			.name("biofarm-bufor-taks.manual_posting.param.pstng_date_id.name")
			.description("biofarm-bufor-taks.manual_posting.param.pstng_date_id.desc")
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
	
	
	/**
	 * Entry point called by the scheduler; it only installs the logger and hands everything to
	 * run, and unlike the sibling status tasks it records no last-run date.
	 */
	public void execute(
			@Param("documentid_id") String documentid_id,
			@Param("ref_doc_no_id") String ref_doc_no_id,
			@Param("lifnr_id") String lifnr_id,
			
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
		// run takes the activity definition before the process definition, so the two ids are
		// passed in that order here.
		run(documentid_id, ref_doc_no_id, lifnr_id, fi_awkey_id, pstng_date_id,
			sActivityDefId, sProcessDefId, sAction);
		
	}
	
	private void log (String msg){
		log.debug(msg);
		taskLog.debug(msg);
	}
	
	private void run(String documentid_id, String ref_doc_no_id, String lifnr_id, 
				String fi_awkey_id, 
				String pstng_date_id,
				String sActivityDefId,
				String sProcessDefId,
				String sAction
			) throws Exception 
	{
		
		//bieżący użytkownik userName
		String userName ="";
		log("Retrieving user data about the 'Buffer' role");
		// CreatorSettings supplies the account whose task list is processed; opening and accepting
		// below are all done as this user.
		CreatorSettings creatorSet = new CreatorSettings();
		userName = creatorSet.getUser();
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

			// Both ids are compared case-insensitively, e.g. activity definition "Post" matches
			// parameter "POST"; only activities matching both are processed, the rest are only
			// logged.
			if(sActId.compareToIgnoreCase(sActivityDefId) == 0 && sProcDefId.compareToIgnoreCase(sProcessDefId) ==  0){
				String activityId = activity.getActivityId();
				// Order matters: the activity is opened by the user, its context is read, SAP is
				// called with values taken from that context, and only then is the result offered
				// for acceptance.
				String processId = activity.getProcessId();
				//wybrałem wlasciwą aktywność
				//open activity
				activityService.openActivity(userName, processId, activityId);
				//pobierz kontekst
				Map<String, Object> activityContext = activityService.getActivityContext(processId, activityId);
				//wywołaj przetwarzanie
				Map<String, Object> map = useBAPI(documentid_id, ref_doc_no_id, lifnr_id, fi_awkey_id,  pstng_date_id,  activityContext);
				//akeptacja
				acceptActivity(sAction, userName, activityId, processId, map, pstng_date_id);			
			}else{
				log("Wrong activity of id:\t" +activity.getActivityId());
			}
		}				
	}
	
	/**
	 * checkID is the posting-date variable name passed by run; the activity is accepted with
	 * sAction only when the result map holds a non-blank value under it, and that map becomes the
	 * acceptation's context. Otherwise nothing is sent to the activity service.
	 */
	private void acceptActivity(String sAction, String userName,
			String activityId, String processId, Map<String, Object> map, String checkID) {
		
		log("Attempt to accept the task  of id:" + activityId);
		
		// The value is null when SAP returned no PSTNG_DATE; isAllBlank also rejects "" and
		// whitespace such as "  ", so both skip acceptance.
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
	 * Builds the SAP import map from the activity context and returns the export fields keyed by
	 * context variable names. Example: with documentid_id "docId" and a context entry docId=4711,
	 * the import holds DOCUMENT_ID=4711, and the returned PSTNG_DATE lands under whatever name
	 * pstng_date_id holds.
	 */
	private Map<String, Object> useBAPI(String documentid_id,
			String ref_doc_no_id, String lifnr_id, String fi_awkey_id, String pstng_date_id, Map<String, Object> activityContext) throws Exception {

		//stwórz Map
		log("Imput param:");
		Map<String, Object> importParameters = new HashMap<String, Object>();
		// A variable missing from the context under the given name puts a null value into the
		// import map.
		importParameters.put("DOCUMENT_ID", activityContext.get( documentid_id));
		importParameters.put("REF_DOC_NO", activityContext.get( ref_doc_no_id));
		importParameters.put("LIFNR", activityContext.get( lifnr_id));
		logMap(importParameters);
	
	
		//uruchom adapter
		log("Use BAPI:\t"+FUNC_NAME);
		Map<String, Object> sapExportData = sapSynchronization.getDataForBuforTask(FUNC_NAME, importParameters);
		

		//wskazanie pol do wyciagniecia i wstawienia do kontekstu
		Map<String, Object> map = new HashMap<String, Object>();
		
		// Keys come from the task parameters, so only these two variables are handed on for
		// acceptance.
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
