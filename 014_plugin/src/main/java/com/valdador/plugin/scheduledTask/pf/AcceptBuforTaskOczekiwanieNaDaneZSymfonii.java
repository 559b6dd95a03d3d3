/*
 * Scheduled task that accepts open activities at step oczekiwanie_na_dane_z_symfonii once a
 * confirmation row, matched on the activity's identyfikator_dokumentu variable, has a non-null id.
 * getActivitiesToAccept returns those activities with the matched id and date. execute writes
 * these values into the activity context as id_ksiegowania and data_ksiegowania and accepts the
 * activity as admin with action zatwierdz. Ownership checks are ignored and validators are kept.
 * Any exception is logged and rethrown, which stops the run and leaves the earlier activities
 * accepted.
 */
package com.valdador.plugin.scheduledTask.pf;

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
public class AcceptBuforTaskOczekiwanieNaDaneZSymfonii {
	public static Logger log = Logger.getLogger(AcceptBuforTaskOczekiwanieNaDaneZSymfonii.class);
 
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("accept-bufor-task-gcz-fk")
		.name("accept-bufor-task-gcz-fk.name")
		.description("accept-bufor-task-gcz-fk.desc")
		.cancelable();
	}
	
	public void execute() throws Exception {	
		try {
			ActivityService activityService = ServiceFactory.getActivityService();
			String executor = "admin";
			String actionName = "zatwierdz";
			List<Map<String, Object>> activitiesIds = getActivitiesToAccept();
			for(int i =0; i<activitiesIds.size(); i++){
				Map<String, Object>	oneActiviityData = activitiesIds.get(i);
				String processid = oneActiviityData.get("processId").toString();
				String activityid = oneActiviityData.get("activityId").toString();	
				String idKsiegowania = oneActiviityData.get("id_ksiegowania").toString();	
				// data_ksiegowania is read with the DATE scalar type, so the context receives the
				// Date's toString text rather than a Date object.
				String dataKsiegowania = oneActiviityData.get("data_ksiegowania").toString();	

				// The current context is loaded first, so every other process variable goes back
				// unchanged with the acceptance.
				Map<String, Object> contextMap = activityService.getActivityContext(processid, activityid);
				
				contextMap.put("id_ksiegowania", idKsiegowania);
				contextMap.put("data_ksiegowania", dataKsiegowania);
				// Precondition: the context must already hold zamknieto_proforme as a non-null
				// Boolean. Otherwise the cast throws and the run stops at this activity.
				contextMap.put("zamknieto_proforme", (boolean)contextMap.get("zamknieto_proforme"));

				AcceptationDefinition acceptation = new AcceptationDefinition(processid, activityid, executor, actionName);
				acceptation.setIgnoreOwnerShip(true);
				acceptation.setIgnoreValidators(false);
				acceptation.setContextMap(contextMap);
				activityService.acceptActivity(acceptation);
			}		
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw e;
		}
	}
	
	private static List<Map<String, Object>> getActivitiesToAccept() throws Exception {
		SQLFinder sqlFinder = FinderFactory.getSQLFinder();
		SQLBuilder builder = new SQLBuilder();
		// The query returns activities of the given package and process definition at step
		// oczekiwanie_na_dane_z_symfonii in an open state, joined to the confirmation table
		// through the activity's identyfikator_dokumentu variable. Only rows with a non-null id
		// are kept. The date column has no null filter.
		builder.setQuery("SELECT Activities.Id as activityId, Activities.ProcessId as processId, "+
						"(select VariableValueVCHAR from ActivityData where Activity = Activities.oid and VariableDefinitionId = 'identyfikator_dokumentu') as identyfikator_dokumentu, "+
						"Wf_sage_confirmed.symfonia_id as id_ksiegowania, Wf_sage_confirmed.data_ksiegowania as data_ksiegowania "+
						"FROM Activities "+
						"INNER JOIN Wf_sage_confirmed ON Wf_sage_confirmed.plusworkflow_id = (select VariableValueVCHAR from ActivityData where Activity = Activities.oid and VariableDefinitionId = 'identyfikator_dokumentu') "+
						"WHERE PDefName IN (select Name from ProcessDefinitions where PackageId = 'proces_obiegu_faktur' and ProcessDefinitionId = 'proces_obie') "+
						"AND ActivityDefinitionId = 'oczekiwanie_na_dane_z_symfonii' "+
						"AND state IN (select oid from ActivityStates where KeyValue IN ('open.running', 'open.not_running.not_started')) "+
						"AND Wf_sage_confirmed.symfonia_id IS NOT NULL");
		builder.addScalar("activityId", StandardBasicTypes.STRING);
		builder.addScalar("processId", StandardBasicTypes.STRING);
		builder.addScalar("identyfikator_dokumentu", StandardBasicTypes.STRING);
		builder.addScalar("id_ksiegowania", StandardBasicTypes.STRING);
		// This is the only scalar typed as DATE. The others are strings.
		builder.addScalar("data_ksiegowania", StandardBasicTypes.DATE);
		List<Map<String, Object>> data = sqlFinder.find(builder);
		return data;
	}
	
}
