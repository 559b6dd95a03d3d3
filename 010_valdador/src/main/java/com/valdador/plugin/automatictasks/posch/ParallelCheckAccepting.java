/*
 * Automatic step for a parallel acceptance branch, driven by the Action and typ_substancji
 * variables. On "akceptuj", when a single opened activity remains, it records full acceptance in
 * the context and chooses the next status by substance type. On "odrzuc", it accepts the other
 * opened activities, except two excluded definitions, and records a rollback. The edited activity
 * context is then saved to the activity and copied to the process context.
 */
package com.valdador.plugin.automatictasks.posch;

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
		builder
            .id("parallel-check-accepting-posch-app")
            .name("parallel-check-accepting-posch-app.name")
            .description("parallel-check-accepting-posch-app.desc")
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
				
		String action = acm.getVariable("Action").getValue().toString();
		// Both variables must hold values, since each is converted with toString straight away.
		String typSubstancji = acm.getVariable("typ_substancji").getValue().toString();
		
		Map<String, Object> activityContextMap = activityService.getActivityContext(processid, activityid);
		if(action.compareTo("akceptuj") == 0){
			List<Activity> activities = activityFinder.findOpenedActivities(processid);
			if(activities.size() == 1){
				// Action is written into the context map, not into the acm variable read above, so
				// it reaches the contexts only when the map is saved at the end.
				activityContextMap.put("Action", "pelna_akceptacja");
				// The type texts use Unicode escapes and must match exactly; any other type keeps
				// the previous status while Action is still set.
				if(typSubstancji.compareTo("Substancja niezwi\u0105zana") == 0)
				{
					activityContextMap.put("status", "W trakcie akceptacji dzia\u0142u BHP");
				}
				else if(typSubstancji.compareTo("Substancja do produkcji lub w procesie produkcji") == 0)
				{
					activityContextMap.put("status", "W trakcie weryfikacji ilo\u015bci substancji zakazanej w produkcie/procesie");
				}
			}
		}
		else if(action.compareTo("odrzuc") == 0)
		{
			List<Activity> activities = activityFinder.findOpenedActivities(processid);
			for(Activity activity : activities){
				String activityDef = activity.getActivityDefinitionId();
				// Skipped definitions stay open. Each other opened activity is accepted as admin
				// with the action odrzucenie_automatyczne, with validators and ownership ignored.
				if((activityDef.compareTo("weryfikacja_akceptacji_kierownika_obszaru") != 0) && 
				(activityDef.compareTo("rejestracja_substancjimieszaniny") != 0))
				{
					String executor = "admin";
					String actionName = "odrzucenie_automatyczne";
					AcceptationDefinition acceptation = new AcceptationDefinition(activity.getProcessId(), activity.getActivityId(), executor, actionName);
					acceptation.setIgnoreValidators(true);
					acceptation.setIgnoreOwnerShip(true);
					activityService.acceptActivity(acceptation);
				}
			}
			activityContextMap.put("status", "W trakcie rejestracji substancji/mieszaniny - zadanie cofni\u0119te");
			// Unlike the accept path, the rollback sets status and Action whatever the number of
			// opened activities.
			activityContextMap.put("Action", "cofniecie");
		}
		// For any other Action value, the map is saved back unchanged.
		activityService.setActivityContext(processid, activityid, activityContextMap);
		processService.setProcessContext(processid, activityContextMap);
	}
	
}
