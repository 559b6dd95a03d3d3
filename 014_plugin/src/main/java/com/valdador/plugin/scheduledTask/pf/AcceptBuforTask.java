/*
 * Scheduled task that accepts, as user admin with action zatwierdz, open activities at step
 * czy_faktura_jest_zgodna whose document already has a non-empty zgodna value in a custom table.
 * getActivitiesToAccept runs one SQL query that matches each activity's identyfikator_dokumentu
 * variable to a row of that table. execute copies the row's values into the activity context and
 * accepts the activity. Activities are accepted one at a time, so an exception stops the run and
 * leaves the earlier ones accepted.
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
public class AcceptBuforTask {
	public static Logger log = Logger.getLogger(AcceptBuforTask.class);
 
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("accept-bufor-task-gcz-fm")
		.name("accept-bufor-task-gcz-fm.name")
		.description("accept-bufor-task-gcz-fm.desc")
		.cancelable();
	}
	
	public void execute() throws Exception {	
		try {
			ActivityService activityService = ServiceFactory.getActivityService();
			String executor = "admin";
			String actionName = "zatwierdz";
			List<Map<String, Object>> activitiesIds = getActivitiesToAccept();
			// Each row map is keyed by the aliases declared with addScalar. The keys read below
			// must match those aliases exactly.
			for(int i =0; i<activitiesIds.size(); i++){
				Map<String, Object>	oneActiviityData = activitiesIds.get(i);
				String processid = oneActiviityData.get("processId").toString();
				String activityid = oneActiviityData.get("activityId").toString();	
				// The WHERE clause guarantees zgodna is non-null. nr_fakt, nr_pz, nr_kpz and powod
				// are coalesced to empty strings in SQL, so toString is called on non-null values
				// for all of them.
				String dokument_zgodny = oneActiviityData.get("zgodna").toString();
				String nr_fakt = oneActiviityData.get("nr_fakt").toString();
				String nr_pz = oneActiviityData.get("nr_pz").toString();
				String nr_kpz = oneActiviityData.get("nr_kpz").toString();
				String powod = oneActiviityData.get("powod").toString();

				// The existing context is fetched first, so variables not touched here keep their
				// current values when the whole map goes back with the acceptance.
				Map<String, Object> contextMap = activityService.getActivityContext(processid, activityid);
				
				// The value is upper-cased, so a table value of yes is stored as YES.
				contextMap.put("dokument_zgodny", dokument_zgodny.toUpperCase());
				contextMap.put("nr_fakt", nr_fakt);
				contextMap.put("nr_pz", nr_pz);
				contextMap.put("nr_kpz", nr_kpz);
				
				// powod is written only when the context already holds that variable. Otherwise it
				// is not added.
				if(contextMap.containsKey("powod")){
					contextMap.put("powod", powod);
				}
				
				AcceptationDefinition acceptation = new AcceptationDefinition(processid, activityid, executor, actionName);
				// Ownership checks are skipped so admin can accept an activity assigned to someone
				// else. Validators are not skipped.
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
		// The join and the select both repeat the subquery that reads the activity's
		// identyfikator_dokumentu variable. A row is returned only when the activity belongs to
		// the given package and process definition, sits at step czy_faktura_jest_zgodna, is in
		// state open.running or open.not_running.not_started, and has zgodna neither null nor
		// empty.
		builder.setQuery("SELECT Activities.Id as activityId, Activities.ProcessId as processId, "+
						"(select VariableValueVCHAR from ActivityData where Activity = Activities.oid and VariableDefinitionId = 'identyfikator_dokumentu') as identyfikator_dokumentu, "+
						"pm_cust_f_magazynowa_tabela_zgodnosci.zgodna, coalesce(pm_cust_f_magazynowa_tabela_zgodnosci.Nr_fakt, '') as nr_fakt, "+
						"coalesce(pm_cust_f_magazynowa_tabela_zgodnosci.Nr_PZ, '') as nr_pz, coalesce(pm_cust_f_magazynowa_tabela_zgodnosci.Nr_kPZ, '') as nr_kpz, "+
						"COALESCE(pm_cust_f_magazynowa_tabela_zgodnosci.Powod_niezgodnosci, '') as powod "+
						"FROM Activities "+
						"INNER JOIN pm_cust_f_magazynowa_tabela_zgodnosci ON pm_cust_f_magazynowa_tabela_zgodnosci.identyfikator_dokumentu = (select VariableValueVCHAR from ActivityData where Activity = Activities.oid and VariableDefinitionId = 'identyfikator_dokumentu') "+
						"WHERE PDefName IN (select Name from ProcessDefinitions where PackageId = 'proces_obiegu_faktur' and ProcessDefinitionId = 'proces_obie') "+
						"AND ActivityDefinitionId = 'czy_faktura_jest_zgodna' "+
						"AND state IN (select oid from ActivityStates where KeyValue IN ('open.running', 'open.not_running.not_started')) "+
						"AND pm_cust_f_magazynowa_tabela_zgodnosci.zgodna IS NOT NULL AND pm_cust_f_magazynowa_tabela_zgodnosci.zgodna <> ''");
		// Every alias is read as a Hibernate string and becomes a key in the row map.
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
