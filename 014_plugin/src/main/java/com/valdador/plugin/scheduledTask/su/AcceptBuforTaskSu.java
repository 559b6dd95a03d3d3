/*
 * Scheduled task that accepts open activities at step 'czy_faktura_zgodna' of process 'su' in
 * package 'sam_uzyw' once pm_cust_f_magazynowa_tabela_zgodnosci has a non-empty 'zgodna' value for
 * the activity's 'identyfikator_dokumentu' variable. getActivitiesToAccept returns the compliance
 * row for each such activity, and execute writes its values into the activity context and accepts
 * the activity with action 'zatwierdz' as 'admin'. Activities are processed in query order, and
 * the first exception is logged and rethrown, ending the run for all remaining rows.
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
public class AcceptBuforTaskSu {
public static Logger log = Logger.getLogger(AcceptBuforTaskSu.class);
	
	@Define
	public void definition (ScheduledTaskDefinitionBuilder builder) {
		// The id is the handle the scheduler stores for this definition; cancelable allows a
		// running execution to be cancelled.
		builder.id("accept-bufor-task-gcz-fm-su")
			.name("accept-bufor-task-gcz-fm-su.name")
			.description("accept-bufor-task-gcz-fm-su.desc")
			.cancelable();
	}
	
	public void execute() throws Exception {
		try {
			ActivityService activityService = ServiceFactory.getActivityService();	
			String executor = "admin";
			String actionName = "zatwierdz";
			
			List<Map<String,Object>> activitiesIds = getActivitiesToAccept();
			
			for(int i=0;i<activitiesIds.size();i++) {
				Map<String,Object> oneActiviityData = activitiesIds.get(i);
				// The three document numbers and the reason are wrapped in COALESCE in the query,
				// and zgodna is filtered to non-null, so none of these toString calls meets a
				// null.
				String processid = oneActiviityData.get("processId").toString();
				String activityid = oneActiviityData.get("activityId").toString();
				String dokument_zgodny = oneActiviityData.get("zgodna").toString();
				String nr_fakt = oneActiviityData.get("nr_fakt").toString();
				String nr_pz = oneActiviityData.get("nr_pz").toString();
				String nr_kpz = oneActiviityData.get("nr_kpz").toString();
				String powod = oneActiviityData.get("powod").toString();
				
				// The current context is fetched first so that accepting with it keeps all other
				// variables and only the compliance fields change.
				Map<String, Object> contextMap =  activityService.getActivityContext(processid, activityid);
				
				// The flag is stored upper-cased, so a table value of 'tak' reaches the process as
				// 'TAK'.
				contextMap.put("dokument_zgodny", dokument_zgodny.toUpperCase());
				contextMap.put("nr_fakt", nr_fakt);
				contextMap.put("nr_pz", nr_pz);
				contextMap.put("nr_kpz", nr_kpz);
				
				// The reason is written only when the context already defines a 'powod' variable;
				// otherwise no such key is added. An empty string from COALESCE still overwrites
				// an existing value.
				if (contextMap.containsKey("powod")) {
					contextMap.put("powod", powod);
				}
				
		    	AcceptationDefinition acceptation = new AcceptationDefinition(processid, activityid, executor, actionName);
		    	// Ownership is ignored so 'admin' can accept activities assigned to others;
		    	// validators still run and a rejection throws, stopping the loop.
		    	acceptation.setIgnoreOwnerShip(true);
		    	acceptation.setIgnoreValidators(false);
		    	acceptation.setContextMap(contextMap);	
		    	activityService.acceptActivity(acceptation);
			}
		} catch (Exception e) {
	    	// Logged and rethrown so the scheduler also records the failure.
	    	log.error(e.getMessage(), e);
			throw e;
	    }
	}

	/**
	 * The join matches pm_cust_f_magazynowa_tabela_zgodnosci.identyfikator_dokumentu to the
	 * activity's 'identyfikator_dokumentu' variable, and only states 'open.running' and
	 * 'open.not_running.not_started' qualify. The condition zgodna <> '' keeps rows with an empty
	 * flag waiting, so an activity is accepted only after the flag is actually filled in. Every
	 * alias is declared as a STRING scalar.
	 */
	private static List<Map<String, Object>> getActivitiesToAccept() throws Exception {
		SQLFinder sqlFinder = FinderFactory.getSQLFinder();
		
		SQLBuilder builder = new SQLBuilder();
		builder.setQuery("SELECT Activities.Id as activityId, Activities.ProcessId as processId, (select VariableValueVCHAR from ActivityData where Activity = Activities.oid and VariableDefinitionId = 'identyfikator_dokumentu') as identyfikator_dokumentu, pm_cust_f_magazynowa_tabela_zgodnosci.zgodna, coalesce(pm_cust_f_magazynowa_tabela_zgodnosci.Nr_fakt, '') as nr_fakt, coalesce(pm_cust_f_magazynowa_tabela_zgodnosci.Nr_PZ, '') as nr_pz, coalesce(pm_cust_f_magazynowa_tabela_zgodnosci.Nr_kPZ, '') as nr_kpz, COALESCE(pm_cust_f_magazynowa_tabela_zgodnosci.Powod_niezgodnosci, '') as powod FROM Activities INNER JOIN pm_cust_f_magazynowa_tabela_zgodnosci ON pm_cust_f_magazynowa_tabela_zgodnosci.identyfikator_dokumentu = (select VariableValueVCHAR from ActivityData where Activity = Activities.oid and VariableDefinitionId = 'identyfikator_dokumentu') WHERE PDefName IN (select Name from ProcessDefinitions where PackageId = 'sam_uzyw' and ProcessDefinitionId = 'su') AND ActivityDefinitionId = 'czy_faktura_zgodna' AND state IN (select oid from ActivityStates where KeyValue IN ('open.running', 'open.not_running.not_started')) AND pm_cust_f_magazynowa_tabela_zgodnosci.zgodna IS NOT NULL AND pm_cust_f_magazynowa_tabela_zgodnosci.zgodna <> ''");
		builder.addScalar("activityId", StandardBasicTypes.STRING);
		builder.addScalar("processId", StandardBasicTypes.STRING);
		builder.addScalar("identyfikator_dokumentu", StandardBasicTypes.STRING);
		builder.addScalar("zgodna", StandardBasicTypes.STRING);
		builder.addScalar("nr_fakt", StandardBasicTypes.STRING);
		builder.addScalar("nr_pz", StandardBasicTypes.STRING);
		builder.addScalar("nr_kpz", StandardBasicTypes.STRING);
		builder.addScalar("powod", StandardBasicTypes.STRING);
		
		List<Map<String, Object>> data = sqlFinder.find(builder);
		
		return data;
	}
}
