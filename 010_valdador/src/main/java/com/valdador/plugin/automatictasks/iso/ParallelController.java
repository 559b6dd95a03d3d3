/*
 * Picks one approver login out of the semicolon-separated list prepared by IdentifyingApprovers
 * and stores it as zatwierdzajacy_i_st_log. It uses licznik_petli as a zero-based index into that
 * list. The updated map is saved to the activity context and then to the process context.
 */
package com.valdador.plugin.automatictasks.iso;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.Map;

import org.apache.log4j.Logger;

@Application
public class ParallelController {
	public static Logger log = Logger.getLogger(ParallelController.class);

	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("parallel-controller-app")
			.name("parallel-controller-app.name")
			.description("parallel-controller-app.desc")
			.category(Categories.CUSTOM_ELECTROLUX)
			.icon(SilkIconPack.APPLICATION);
	}

	public void execute(ApplicationContext applicationContext,
			ActivityContextMap activityContext) throws Exception {
		
		ProcessService processService = ServiceFactory.getProcessService();
		ActivityService activityService = ServiceFactory.getActivityService();
		
		Map<String, Object> activityContextMap = activityService.getActivityContext(applicationContext.getProcessId(),
						applicationContext.getActivityId());
		
		// Read through toString(), so both a stored Long and its string form parse. A non-numeric
		// value throws NumberFormatException.
		int licznik_petli = Integer.valueOf((activityContextMap.get("licznik_petli")).toString());
		
		String loginy = (activityContextMap.get("zatwierdzajacy_i_stopni")).toString();
		String[] loginyArray = loginy.split(";");

		// Example: with "a;b;c" and a counter of 1, the stored login is "b".
		activityContextMap.put("zatwierdzajacy_i_st_log", loginyArray[licznik_petli]);
		
		// The same map goes to the activity context and then to the process context.
		activityService.setActivityContext(applicationContext.getProcessId(),
				applicationContext.getActivityId(), activityContextMap);
		
		processService.setProcessContext(applicationContext.getProcessId(), activityContextMap);			
	}
}
