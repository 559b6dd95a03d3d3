/*
 * Scheduled task that accepts open activities at step 'oczekiwanie_na_dane_z_symfonii' of process
 * 'su' in package 'sam_uzyw' once Wf_sage_confirmed holds a row with a non-null symfonia_id for
 * the activity's 'identyfikator_dokumentu' variable. getActivitiesToAccept returns one map per
 * matching activity, and execute copies the posting id and date from it into that activity's
 * context before accepting it with action 'zatwierdz' as 'admin'. Rows are handled one at a time
 * in query order, and the first exception ends the run, so rows after it wait for the next run.
 */
package com.valdador.plugin.scheduledTask.su;

import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

@ScheduledTask
public class AcceptBuforTaskOczekiwanieNaDaneZSymfoniiSu {
	public static Logger log = Logger.getLogger(AcceptBuforTaskOczekiwanieNaDaneZSymfoniiSu.class);
	
	@Define
	public void definition (ScheduledTaskDefinitionBuilder builder) {
		// The id is the handle the scheduler stores for this definition; cancelable allows a
		// running execution to be cancelled.
		builder.id("accept-bufor-task-gcz-fk-su")
			.name("accept-bufor-task-gcz-fk-su.name")
			.description("accept-bufor-task-gcz-fk-su.desc")
			.cancelable();
	}
	
	public void execute() throws Exception {
		try {
			ActivityService activityService = ServiceFactory.getActivityService();	
			String executor = "admin";
			String actionName = "zatwierdz";
			
			// Each map is keyed by the column aliases of the query, so the get calls below must
			// use exactly those aliases.
			List<Map<String,Object>> activitiesIds = getActivitiesToAccept();
			
			for(int i=0;i<activitiesIds.size();i++) {
				Map<String,Object> oneActiviityData = activitiesIds.get(i);
				// toString throws on a missing value; symfonia_id is filtered to non-null by the
				// query, but data_ksiegowania is not, so a row with a null date raises an
				// exception here and ends the loop.
				String processid = oneActiviityData.get("processId").toString();
				String activityid = oneActiviityData.get("activityId").toString();
				String idKsiegowania = oneActiviityData.get("id_ksiegowania").toString();
				String dataKsiegowania = oneActiviityData.get("data_ksiegowania").toString();
				
				// The current context is fetched first so that accepting with it keeps every
				// existing variable and only adds or overwrites the two posting fields.
				Map<String, Object> contextMap =  activityService.getActivityContext(processid, activityid);
				
				contextMap.put("id_ksiegowania", idKsiegowania);
				contextMap.put("data_ksiegowania", dataKsiegowania);
				
		    	AcceptationDefinition acceptation = new AcceptationDefinition(processid, activityid, executor, actionName);
		    	// Ownership is ignored so 'admin' can accept activities assigned to other users;
		    	// validators still run, so one that rejects throws out of acceptActivity and stops
		    	// the loop.
		    	acceptation.setIgnoreOwnerShip(true);
		    	acceptation.setIgnoreValidators(false);
		    	acceptation.setContextMap(contextMap);	
		    	activityService.acceptActivity(acceptation);
			}
		} catch (Exception e) {
	    	// Logged and rethrown so the scheduler also sees the run as failed.
	    	log.error(e.getMessage(), e);
			throw e;
	    }
	}

	/**
	 * Activities are matched to Wf_sage_confirmed through plusworkflow_id equal to the activity's
	 * 'identyfikator_dokumentu' variable, and only states 'open.running' and
	 * 'open.not_running.not_started' are selected. Each addScalar declares the Java type of one
	 * alias; data_ksiegowania is read as a DATE and reaches the context as that object's string
	 * form.
	 */
	private static List<Map<String, Object>> getActivitiesToAccept() throws Exception {
		SQLFinder sqlFinder = FinderFactory.getSQLFinder();
		
		SQLBuilder builder = new SQLBuilder();
		builder.setQuery("SELECT Activities.Id as activityId, Activities.ProcessId as processId, (select VariableValueVCHAR from ActivityData where Activity = Activities.oid and VariableDefinitionId = 'identyfikator_dokumentu') as identyfikator_dokumentu, Wf_sage_confirmed.symfonia_id as id_ksiegowania, Wf_sage_confirmed.data_ksiegowania as data_ksiegowania FROM Activities INNER JOIN Wf_sage_confirmed ON Wf_sage_confirmed.plusworkflow_id = (select VariableValueVCHAR from ActivityData where Activity = Activities.oid and VariableDefinitionId = 'identyfikator_dokumentu') WHERE PDefName IN (select Name from ProcessDefinitions where PackageId = 'sam_uzyw' and ProcessDefinitionId = 'su') AND ActivityDefinitionId = 'oczekiwanie_na_dane_z_symfonii' AND state IN (select oid from ActivityStates where KeyValue IN ('open.running', 'open.not_running.not_started')) AND Wf_sage_confirmed.symfonia_id IS NOT NULL");
		builder.addScalar("activityId", StandardBasicTypes.STRING);
		builder.addScalar("processId", StandardBasicTypes.STRING);
		builder.addScalar("identyfikator_dokumentu", StandardBasicTypes.STRING);
		builder.addScalar("id_ksiegowania", StandardBasicTypes.STRING);
		builder.addScalar("data_ksiegowania", StandardBasicTypes.DATE);
		
		List<Map<String, Object>> data = sqlFinder.find(builder);
		
		return data;
	}
}
