/*
 * Automatic step for a parallel approval branch that reacts to the Action variable. On "zatwierdz"
 * it sets a status only when a single opened activity remains in the process. On "odrzuc" it
 * accepts every other opened activity, except two excluded definitions, with the action
 * "odrzucenie_automatyczne", then sets a rollback status. The activity context read at the start
 * is afterwards written to both the activity and the process, so any other action value leaves
 * both holding the same unchanged map.
 */
package com.valdador.plugin.automatictasks.pois;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

@Application
public class ParallelCheckAcceptingPositionInstructions {
	
	public static Logger log = Logger.getLogger(ParallelCheckAcceptingPositionInstructions.class);
	
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder
            .id("parallel-check-accepting-position-instructions-app")
            .name("parallel-check-accepting-position-instructions-app.name")
            .description("parallel-check-accepting-position-instructions-app.desc")
            .category(Categories.CUSTOM_ELECTROLUX)
            .icon(SilkIconPack.APPLICATION);
	}
	
	public void execute(ApplicationContext app, ActivityContextMap acm) throws Exception {
		log.debug("Start zadania automatycznego.");
		ProcessService processService = ServiceFactory.getProcessService();
		ActivityService activityService = ServiceFactory.getActivityService();
		ActivityFinder activityFinder = FinderFactory.getActivityFinder();
		
		String processid = app.getProcessId();
		String activityid = app.getActivityId();
				
		// Action must hold a value, since it is turned into a string directly; the comparisons
		// below are exact and case-sensitive.
		String action = acm.getVariable("Action").getValue().toString();
		
		Map<String, Object> activityContextMap = activityService.getActivityContext(processid, activityid);
		if(action.compareTo("zatwierdz") == 0){
			List<Activity> activities = activityFinder.findOpenedActivities(processid);
			// Exactly one opened activity in the process triggers the status; with two or more
			// still open, the map is written back unchanged.
			if(activities.size() == 1){
				activityContextMap.put("status", "Po zatwierdzeniu I stopnia");
			}
		}
		else if(action.compareTo("odrzuc") == 0)
		{
			List<Activity> activities = activityFinder.findOpenedActivities(processid);
			for(Activity activity : activities){
				String activityDef = activity.getActivityDefinitionId();
				// Activities of the two listed definitions are left open. Each other opened
				// activity is completed as admin, with neither its validators nor its ownership
				// checked.
				if((activityDef.compareTo("sprawdzenie_zatwierdzenia_dokumentu") != 0) && 
				(activityDef.compareTo("utworzenie_modyfikacja_instrukcji_stanowiskowej") != 0))
				{
					String executor = "admin";
					String actionName = "odrzucenie_automatyczne";
					AcceptationDefinition acceptation = new AcceptationDefinition(activity.getProcessId(), activity.getActivityId(), executor, actionName);
					acceptation.setIgnoreValidators(true);
					acceptation.setIgnoreOwnerShip(true);
					activityService.acceptActivity(acceptation);
				}
			}
			activityContextMap.put("status", "W trakcie tworzenia/modyfikacji/wycofywania instrukcji stanowiskowej");
		}
		// The activity context is saved first, then the same map is copied into the process
		// context, so the new status is present at both levels.
		activityService.setActivityContext(processid, activityid, activityContextMap);
		processService.setProcessContext(processid, activityContextMap);
	}
	
}
