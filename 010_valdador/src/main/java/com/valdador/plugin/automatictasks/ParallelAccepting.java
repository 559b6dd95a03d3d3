/*
 * Handles the outcome of a parallel acceptance step, based on the process variable "Action". For
 * "akceptuj", it sets the status only when exactly one activity is still open. For "odrzuc", it
 * accepts every other open activity as "admin" with the action "odrzucenie_automatyczne", except
 * those of one named definition, and then sets a different status. In every case the current
 * activity's context map is read first and then written back to both the activity and the process
 * context.
 */
package com.valdador.plugin.automatictasks;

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
public class ParallelAccepting {
	public static Logger log = Logger.getLogger(ParallelAccepting.class);
		
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
	      builder
	      .id("parallel-accepting-app")
	      .name("parallel-accepting-app.name")
	      .description("parallel-accepting-app.desc")
	      .category(Categories.CUSTOM_ELECTROLUX)
	      .icon(SilkIconPack.APPLICATION);
	}

	public void execute(
			ApplicationContext applicationContext,
			ActivityContextMap activityContext)
		throws Exception {
	
		log.debug("Start zadania automatycznego.");
		
		ProcessService processService = ServiceFactory.getProcessService();
		ActivityService activityService = ServiceFactory.getActivityService();
		ActivityFinder activityFinder = FinderFactory.getActivityFinder();
		
		String processid = applicationContext.getProcessId();
		String activityid = applicationContext.getActivityId();

		// "Action" must exist and have a value here. Any value other than the two handled leaves
		// the map unchanged, but the map is still written back.
		String action = activityContext.getVariable( "Action" ).getValue().toString();
		
        Map<String, Object> activityContextMap = activityService.getActivityContext(processid, activityid);

        if( action.compareTo("akceptuj") == 0) {
			List<Activity> activities = activityFinder.findOpenedActivities(processid);
			// The status is set only when exactly one activity is open at this point; with two or
			// more open, the map is written back without it.
			if( activities.size() == 1 )
				activityContextMap.put("status_procesu", "Specyfikacja zaakceptowana");
        }
        else if( action.compareTo("odrzuc") == 0) {

			List<Activity> activities = activityFinder.findOpenedActivities(processid);
			for(Activity activity : activities) {
			    String activityDef = activity.getActivityDefinitionId();
			    // Activities of this definition stay open, and every other open activity is
			    // accepted below.
			    if(activityDef.compareTo("sprawdzenie_akceptacji_specyfikacji_pakowania") == 0) {
			    	// taki zostaje
			    }
			    else {
					String executor = "admin";
					String actionName = "odrzucenie_automatyczne";
					AcceptationDefinition acceptation = new AcceptationDefinition(activity.getProcessId(), activity.getActivityId(), executor, actionName);
					// Validators and ownership are ignored, so the acceptance goes through whoever
					// owns the activity and whatever its validators would check.
					acceptation.setIgnoreValidators(true);
					acceptation.setIgnoreOwnerShip(true);
					activityService.acceptActivity(acceptation);
			    }
			}

			activityContextMap.put("status_procesu", "Modyfikacja specyfikacji");
		}

        // The same map goes to the activity and then to the process, so readers of the process
        // context see the new status.
        activityService.setActivityContext(processid, activityid, activityContextMap);
		processService.setProcessContext(processid, activityContextMap);	
	}	
	
	
}
