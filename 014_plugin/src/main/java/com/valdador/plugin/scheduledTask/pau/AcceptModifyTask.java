/*
 * Scheduled task accept-modify-task that finds open activities of definition
 * modyfikacja_danych_umowy and accepts each one as admin with the modyfikuj action. execute first
 * loads process and activity ids through getOpenActivities, then sends one AcceptationDefinition
 * per row to ActivityService. The first exception is logged and rethrown, so rows after it are not
 * processed in that run.
 */
package com.valdador.plugin.scheduledTask.pau;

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
public class AcceptModifyTask {
	public static Logger log = Logger.getLogger(AcceptModifyTask.class); 
	
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder){
		// The id, name and description values identify the task to the scheduler, and the latter
		// two are message keys.
		builder.id("accept-modify-task")
				.name("accept-modify-task.name")
				.description("accept-modify-task.desc")
				.cancelable();
	}
	
	@SuppressWarnings("unchecked")
	public void execute() throws Exception{
		try {
			ActivityService activityService = ServiceFactory
					.getActivityService();
			
			String executor = "admin";
			String actionName = "modyfikuj";
			
			List<Map<String, Object>> activitiesIds = getOpenActivities();
			
			for(int i = 0; i < activitiesIds.size(); i++){
				
				Map<String, Object> oneActiviityData = activitiesIds.get(i);
				
				// toString() needs both columns to be non-null in every row returned by the query.
				String processid = oneActiviityData.get("processid").toString();
				String activityid = oneActiviityData.get("activityid").toString();
				
				
				AcceptationDefinition acceptation = new AcceptationDefinition(
						processid, activityid, executor, actionName);
				// Ownership is ignored so admin can accept the activity whoever holds it.
				// Validators stay enabled, and an exception from acceptActivity ends the loop
				// through the catch below.
				acceptation.setIgnoreOwnerShip(true);
				acceptation.setIgnoreValidators(false);
				activityService.acceptActivity(acceptation);
				
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// Rethrowing after logging lets the scheduler see the run as failed, not completed.
			throw e;
		}
	}
	
	
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> getOpenActivities() throws Exception {

		SQLFinder sqlFinder = FinderFactory.getSQLFinder();
		SQLBuilder builder = new SQLBuilder();
		// An activity counts as open in any of the three open.* states. typ_umowy is read per
		// activity from ActivityData by a subquery and is null when the activity has no such
		// variable.
		builder.setQuery("select Activities.ProcessId as processid, Activities.Id as activityid, (select ActivityData.VariableValueVCHAR from ActivityData where ActivityData.VariableDefinitionId = 'typ_umowy' AND ActivityData.Activity = Activities.oid) as typ_umowy from Activities where Activities.State IN (select oid from ActivityStates where KeyValue = 'open.running' OR KeyValue = 'open.not_running.not_started' OR KeyValue = 'open.not_running.suspended') and ActivityDefinitionId = 'modyfikacja_danych_umowy'");
		
		// Each scalar declares a column alias and its type, so rows come back as maps keyed by
		// processid, activityid and typ_umowy.
		builder.addScalar("processid", StandardBasicTypes.STRING);
		builder.addScalar("activityid", StandardBasicTypes.STRING);
		builder.addScalar("typ_umowy", StandardBasicTypes.STRING);
		
		List<Map<String, Object>> data = sqlFinder.find(builder);
		
		return data;
	}

}
