/*
 * Coordinates three parallel approvals of a project number, based on each approver's decision in
 * the activity context. While the overall result zatwierdzono_numer_proj is empty, a "Nie" from
 * any approver accepts the other two approvers' still-open approval activities as "admin" with the
 * action "odrzucam", and sets the overall result to "Odrzucono". Three "Tak" answers set it to
 * "Zaakceptowano". The context map is read once through ActivityService and changed in memory. At
 * the end it is written back to both the activity context and the process context.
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
			// Unique identifier of this application
			.id("parallel-accepting-app")
			
			 // Task name in Tree
			.name("parallel-accepting-app.name") 
			
			// Task name in Palette
			.description("parallel-accepting-app.desc")
			
			// User category that helps you to organize tasks in Palette
			.category(Categories.CUSTOM_DRGERARD) 
			
			// Task icon in Palette
			.icon(SilkIconPack.APPLICATION);
	}
	
	public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext) throws Exception {
		log.debug("Start zadania automatycznego.");

		ProcessService processService = ServiceFactory.getProcessService();
		ActivityService activityService = ServiceFactory.getActivityService();
		ActivityFinder activityFinder = FinderFactory.getActivityFinder();
		
		String processId = applicationContext.getProcessId();
		String activityId = applicationContext.getActivityId(); 
		// Entries put into this map below are written back through the setActivityContext and
		// setProcessContext calls at the end of the method.
		Map<String, Object> activityContextMap = activityService.getActivityContext(processId, activityId);

		// A missing entry is treated like an empty one, so the decision logic runs. Once the entry
		// holds any text, the method only logs it.
		String zatwierdzonoNumerProjektuOgolne = activityContextMap.get("zatwierdzono_numer_proj") == null ? "" : activityContextMap.get("zatwierdzono_numer_proj").toString();

		// compareTo returns 0 only for equal strings, so this check and the later ones are exact,
		// case-sensitive matches.
		if (zatwierdzonoNumerProjektuOgolne.compareTo("") == 0) {
			String zatwierdzonoNumerProjektuDyrektorFinansowy = activityContextMap.get("zatw_numer_proj_dyr_fin").toString();
			String zatwierdzonoNumerProjektuDyrektorDzialuZakupow = activityContextMap.get("zatw_numer_proj_dyr_d_z").toString();
			String zatwierdzonoNumerProjektuPrezes = activityContextMap.get("zatw_numer_proj_prezes").toString();

			// A "Nie" from the first approver closes the open activities defined as ..._ddz and
			// ..._p, which are the other two approval steps. The two blocks below do the same for
			// the other two approvers, each skipping its own step.
			if (zatwierdzonoNumerProjektuDyrektorFinansowy.compareTo("Nie") == 0) {
				List<Activity> activities = activityFinder.findOpenedActivities(processId);
				for (Activity activity : activities) {
					String activityDef = activity.getActivityDefinitionId();

					if (activityDef.compareTo("zatwierdzenie_numeru_projektu_ddz") == 0 || activityDef.compareTo("zatwierdzenie_numeru_projektu_p") == 0) {
						String executor = "admin";
						String actionName = "odrzucam";

						AcceptationDefinition acceptation = new AcceptationDefinition(activity.getProcessId(), activity.getActivityId(), executor, actionName);
						// With validators and ownership ignored, the acceptance goes through as
						// "admin", whoever the step is assigned to and whatever its form holds.
						acceptation.setIgnoreValidators(true);
						acceptation.setIgnoreOwnerShip(true);
						activityService.acceptActivity(acceptation);			
					}
				}

				// This is set after the loop, so the overall result becomes "Odrzucono" even when
				// no matching activity was still open.
				activityContextMap.put("zatwierdzono_numer_proj", "Odrzucono");
			}

			if (zatwierdzonoNumerProjektuDyrektorDzialuZakupow.compareTo("Nie") == 0) {
				List<Activity> activities = activityFinder.findOpenedActivities(processId);
				for (Activity activity : activities) {
					String activityDef = activity.getActivityDefinitionId();

					if (activityDef.compareTo("zatwierdzenie_numeru_projektu_df") == 0 || activityDef.compareTo("zatwierdzenie_numeru_projektu_p") == 0) {
						String executor = "admin";
						String actionName = "odrzucam";

						AcceptationDefinition acceptation = new AcceptationDefinition(activity.getProcessId(), activity.getActivityId(), executor, actionName);
						acceptation.setIgnoreValidators(true);
						acceptation.setIgnoreOwnerShip(true);
						activityService.acceptActivity(acceptation);	
					}
				}

				activityContextMap.put("zatwierdzono_numer_proj", "Odrzucono");
			}

			if (zatwierdzonoNumerProjektuPrezes.compareTo("Nie") == 0) {
				List<Activity> activities = activityFinder.findOpenedActivities(processId);
				for (Activity activity : activities) {
					String activityDef = activity.getActivityDefinitionId();

					if (activityDef.compareTo("zatwierdzenie_numeru_projektu_df") == 0 || activityDef.compareTo("zatwierdzenie_numeru_projektu_ddz") == 0) {
						String executor = "admin";
						String actionName = "odrzucam";

						AcceptationDefinition acceptation = new AcceptationDefinition(activity.getProcessId(), activity.getActivityId(), executor, actionName);
						acceptation.setIgnoreValidators(true);
						acceptation.setIgnoreOwnerShip(true);
						activityService.acceptActivity(acceptation);			
					}
				}

				activityContextMap.put("zatwierdzono_numer_proj", "Odrzucono");
			}

			// This check runs after the rejection blocks. A value cannot equal both "Tak" and
			// "Nie", so it never replaces "Odrzucono". If any decision is still neither value, for
			// example empty, the overall result stays empty.
			if (zatwierdzonoNumerProjektuDyrektorFinansowy.compareTo("Tak") == 0
					&& zatwierdzonoNumerProjektuDyrektorDzialuZakupow.compareTo("Tak") == 0
					&& zatwierdzonoNumerProjektuPrezes.compareTo("Tak") == 0) {

				activityContextMap.put("zatwierdzono_numer_proj", "Zaakceptowano");
			}
		}

		else {
			log.debug("Zatwierdzono numer projektu - ogólne: " + zatwierdzonoNumerProjektuOgolne);
		}

		// The same map is stored in both the activity context and the process context. This also
		// happens in the else branch, where the map was not changed.
		activityService.setActivityContext(processId, activityId, activityContextMap);
		processService.setProcessContext(processId, activityContextMap);
	}
}
