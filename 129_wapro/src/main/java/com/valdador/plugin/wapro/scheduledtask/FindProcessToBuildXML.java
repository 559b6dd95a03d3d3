/*
 * Scheduled task that collects the open activities of one activity definition across all processes
 * of one process definition. It then starts a single new process whose two variables hold the
 * collected process ids and activity ids joined with ';', and finally accepts each collected
 * activity as "admin". The three steps run in that order within one call: collection first, then
 * process creation, then acceptance. If no matching activity is open, nothing is created or
 * accepted and an empty string is returned.
 */
package com.valdador.plugin.wapro.scheduledtask;

import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.process.ProcessFinder;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *
 * Zadaniem klasy jest znalezienie otwartych zadań o podanym identyfikatorze definicji w procesach podanej definicji,
 * utworzenie nowego procesu z listą ich identyfikatorów w zmiennych oraz zaakceptowanie znalezionych zadań.
 *
 */
@ScheduledTask
public class FindProcessToBuildXML {

	@Autowired
	private ProcessFinder processFinder;

	@Autowired
	private ActivityFinder activityFinder;

	@Autowired
	private ProcessService processService;

	@Autowired
	private ActivityService activityService;



	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		// Registers the task as cancelable with seven text parameters, of which only actionName
		// may be left out.
		builder.id("wapro.find-process-to-build-xml.scheduledtask")
				.name("wapro.find-process-to-build-xml.scheduledtask.name")
				.description("wapro.find-process-to-build-xml.scheduledtask.desc")
				.cancelable()

				.parameter()
					.id("findProcessDefId")
					.name("wapro.find-process-to-build-xml.scheduledtask.findProcessDefId.name")
					.description("wapro.find-process-to-build-xml.scheduledtask.findProcessDefId.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("findAcitivityDefId")
					.name("wapro.find-process-to-build-xml.scheduledtask.findAcitivityDefId.name")
					.description("wapro.find-process-to-build-xml.scheduledtask.findAcitivityDefId.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("createPackageId")
					.name("wapro.find-process-to-build-xml.scheduledtask.createPackageId.name")
					.description("wapro.find-process-to-build-xml.scheduledtask.createPackageId.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("createProcessDefId")
					.name("wapro.find-process-to-build-xml.scheduledtask.createProcessDefId.name")
					.description("wapro.find-process-to-build-xml.scheduledtask.createProcessDefId.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("vairableProcessesId")
					.name("wapro.find-process-to-build-xml.scheduledtask.vairableProcessesId.name")
					.description("wapro.find-process-to-build-xml.scheduledtask.vairableProcessesId.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("vairableActivitiesId")
					.name("wapro.find-process-to-build-xml.scheduledtask.vairableActivitiesId.name")
					.description("wapro.find-process-to-build-xml.scheduledtask.vairableActivitiesId.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("actionName")
					.name("wapro.find-process-to-build-xml.scheduledtask.actionName.name")
					.description("wapro.find-process-to-build-xml.scheduledtask.actionName.desc")
					.type(Types.STRING)
					.optional()
					.create()
		;

	}

	/**
	 *
	 * @param findProcessDefId
	 * 				Identyfikator procesu definiowanego, w którym wyszukujemy zadania
	 * @param findAcitivityDefId
	 * 				Identyfikator zadania definiowanego, dla którego wyszukujemy otwarte zadania
	 * @param createPackageId
	 * 				Identyfikator pakietu, z którego startujemy proces
	 * @param createProcessDefId
	 * 				Identyfikator procesu definiowanego, który tworzymy
	 * @param vairableProcessesId
	 * 				Identyfikator zmiennej, do której zapisujemy listę identyfikatorów procesów
	 * @param vairableActivitiesId
	 * 				Identyfikator zmiennej, do której zapisujemy listę identyfikatorów zadań
	 * @param actionName
	 * 				Nazwa akcji akceptacji (opcjonalna)
	 * @param logger
	 * 				Logowanie
	 * @return identyfikator utworzonego procesu lub pusty tekst, gdy nie znaleziono zadań
	 */
	public String execute(@Param String findProcessDefId, @Param String findAcitivityDefId, @Param String createPackageId, @Param String createProcessDefId,
			@Param String vairableProcessesId, @Param String vairableActivitiesId, @Param String actionName, Logger logger) throws Exception {


		// Matching activities from all searched processes are gathered here in the order the
		// finders return them, and this list is used both to build the variables and to choose
		// what to accept.
		List<Activity>openActivities=new ArrayList<Activity>();

		List<com.valdador.pwfl.workflow.process.Process> findedAllProcess = processFinder.findByProcessDefinitionId(findProcessDefId);
	 	for( com.valdador.pwfl.workflow.process.Process process : findedAllProcess ){
	 		// One lookup of opened activities is made for each process of the searched definition.
	 		List<Activity> activites = activityFinder.findOpenedActivities(process.getProcessId());
	 		for( Activity activity : activites){
	 			 // The match is an exact, case-sensitive comparison of the activity's definition
	 			 // id; a null findAcitivityDefId matches nothing.
	 			 if( activity.getActivityDefinitionId().equals(findAcitivityDefId)){
					 openActivities.add(activity);
	 			 }
	 		}
	 	}

		 logger.debug("Znaleziono otawrtych zadań: \t"+openActivities.size()+"\tzadań");

		String newProcessId="";
	 	// With an empty list, newProcessId stays "" and no process is started.
	 	if(!openActivities.isEmpty()){
			 Map<String, Object> variables = new HashMap<String, Object>();

			StringBuilder sbProcessesId = new StringBuilder();
			StringBuilder sbActivitiesId = new StringBuilder();
			 // The flag puts ';' only between entries, never before the first. For example,
			 // activities (p1, a1) and (p2, a2) give "p1;p2" and "a1;a2"; the n-th id in both
			 // strings belongs to the same activity, so a process with two matches appears twice.
			 Boolean firstLoop = true;
			for(Activity activity : openActivities){
				if(firstLoop==false){
					sbProcessesId.append(";");
					sbActivitiesId.append(";");
				}
				sbProcessesId.append(activity.getProcessId());
				sbActivitiesId.append(activity.getActivityId());
				 firstLoop = false;
			}

			// The parameter values are used as variable ids; if both are the same, the activity
			// ids overwrite the process ids in the map.
			variables.put(vairableProcessesId, sbProcessesId.toString());
			variables.put(vairableActivitiesId, sbActivitiesId.toString());
		 	logger.debug("Set context id:\t"+vairableProcessesId+"\tvalue:\t"+sbProcessesId.toString());
			 logger.debug("Set context id:\t"+vairableActivitiesId+"\tvalue:\t"+sbActivitiesId.toString());

			// The new process is started under the user "admin" from the given package.
			ProcessBuilderDefinition definition = new ProcessBuilderDefinition(createProcessDefId, "admin", createPackageId);

			 logger.debug("Tworze nowego procesu\t"+definition.getProcessDefId()+"\t z pakietu\t"+definition.getPackageId());
			// The variables are attached before createProcess so the new process starts with both
			// id lists already set.
			definition.setVariables(variables);
			newProcessId=processService.createProcess(definition);

			 logger.debug("Utworzono\t"+newProcessId);

			for(Activity activityToAccept : openActivities){

				// An empty or null actionName is passed on as null; each acceptance is made as
				// "admin" for the activity's own process.
				AcceptationDefinition acceptation = new AcceptationDefinition(activityToAccept.getProcessId(), activityToAccept.getActivityId(), "admin", StringUtils.isEmpty(actionName) ? null : actionName);
				// Ownership is ignored so the acceptance does not depend on who owns the activity.
				acceptation.setIgnoreOwnerShip(true);

				 logger.debug("Akceptacja zadania:\t"+activityToAccept.getActivityId());
				// Activities are accepted one by one; an exception ends the loop and leaves
				// execute, while the created process and any earlier acceptances remain.
				activityService.acceptActivity(acceptation);
			}

			 logger.debug("Zakceptowano: \t"+openActivities.size()+"\tzadań");

		}


		// Returns the id from createProcess, or "" when no open activity matched.
		return newProcessId;
	}

}
