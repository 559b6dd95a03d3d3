/*
 * Reacts to the decision recorded in the Action variable of a parallel approval step. On approval
 * it sets the status only when a single opened activity remains. On first-level rejection it
 * closes every other opened activity in the process, except three excluded definitions, by
 * accepting each as admin with an automatic rejection action, and then sets the status. In every
 * case the map read at the start is written back to both the activity and the process context.
 */
package com.valdador.plugin.automatictasks.iso;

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
public class ParallelCheckAccepting {
	public static Logger log = Logger.getLogger(ParallelCheckAccepting.class);

	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("parallel-check-accepting-app")
			.name("parallel-check-accepting-app.name")
			.description("parallel-check-accepting-app.desc")
			.category(Categories.CUSTOM_ELECTROLUX)
			.icon(SilkIconPack.APPLICATION);
	}

	public void execute(ApplicationContext applicationContext,
			ActivityContextMap activityContext) throws Exception {
		
		log.debug("Start zadania automatycznego.");
		ProcessService processService = ServiceFactory.getProcessService();
		ActivityService activityService = ServiceFactory.getActivityService();
		ActivityFinder activityFinder = FinderFactory.getActivityFinder();

		String processid = applicationContext.getProcessId();
		String activityid = applicationContext.getActivityId();
		// Action must be set. Its toString() is compared exactly, case-sensitive, against the two
		// known action names, and any other value leaves the map unchanged.
		String action = activityContext.getVariable("Action").getValue()
				.toString();

		Map<String, Object> activityContextMap = activityService.getActivityContext(processid, activityid);

		if (action.compareTo("zatwierdz") == 0)
		{
			List<Activity> activities = activityFinder.findOpenedActivities(processid);
			
			// The status changes only when the finder reports exactly one opened activity. With
			// none or several, the status is left as it was.
			if (activities.size() == 1)
			{
				activityContextMap.put("status", "Po zatwierdzeniu I stopnia");
			}
			
		}
		// odrzucenie przez ktoregos z kontrolerow - automatyczne odrzucenie pozostalych otwartych zadan
		else if (action.compareTo("odrzuc_i_stopien") == 0)
		{
			List<Activity> activities = activityFinder.findOpenedActivities(processid);
			
			for (Activity activity : activities)
			{
				String activityDef = activity.getActivityDefinitionId();
				
				// Activities of these three definitions stay open. Every other opened activity in
				// the process is closed, whatever step it belongs to.
				if (activityDef.compareTo("automatyczne_zamkniecie_otwartych_zadan") != 0 && activityDef.compareTo("utworzenie_modyfikacja_instrukcji") != 0
						&& activityDef.compareTo("utworzenie_modyfikacja_procedury") != 0)
				{
					String executor = "admin";
					String actionName = "odrzucenie_automatyczne";
					AcceptationDefinition acceptation = new AcceptationDefinition(activity.getProcessId(), activity.getActivityId(), executor, actionName);
					// Both flags are set so that the acceptance performed as admin skips validator
					// and ownership checks.
					acceptation.setIgnoreValidators(true);
					acceptation.setIgnoreOwnerShip(true);
					activityService.acceptActivity(acceptation);	
				}
				
			}
			// Set after the loop, so the status is written even when no activity was closed.
			activityContextMap.put("status", "W trakcie tworzenia/modyfikacji dokumentu");
			
		}

    	// The activity context is saved before the process context, and both come from the same
    	// map.
    	activityService.setActivityContext(processid, activityid, activityContextMap);
    	processService.setProcessContext(processid, activityContextMap);
	}

}
