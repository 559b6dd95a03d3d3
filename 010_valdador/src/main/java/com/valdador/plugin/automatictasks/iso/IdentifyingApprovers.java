/*
 * Turns a semicolon-separated list of approver logins into a de-duplicated list plus a count, and
 * stores both in the activity and process contexts. It reads the stored activity context through
 * ActivityService rather than the passed activityContext. Its output keys licznik_petli and
 * zatwierdzajacy_i_stopni are the ones ParallelController reads.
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

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

@Application
public class IdentifyingApprovers {
	public static Logger log = Logger.getLogger(IdentifyingApprovers.class);

	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("identifying-approvers-app")
			.name("identifying-approvers-app.name")
			.description("identifying-approvers-app.desc")
			.category(Categories.CUSTOM_ELECTROLUX)
			.icon(SilkIconPack.APPLICATION);
	}

	public void execute(ApplicationContext applicationContext,
			ActivityContextMap activityContext) throws Exception {
		
		String zatwierdzajacyIstopniaLoginy = "";
		Set<String> zatwierdzajacyIstopniaArray = new HashSet<String>();
		
		ProcessService processService = ServiceFactory.getProcessService();
		ActivityService activityService = ServiceFactory.getActivityService();

		Map<String, Object> activityContextMap = activityService
				.getActivityContext(applicationContext.getProcessId(),
						applicationContext.getActivityId());
		
		// The value must be present, and its toString() form is what gets split.
		String loginyOsobZatwierdzajacych = ((activityContextMap.get("login_osoby_zatwierdzaj")).toString());
		
		// Example: "a;b;a" splits into three entries and the set keeps two. The joined result is
		// "a;b" or "b;a" because HashSet order is undefined, and the count is 2. An empty value
		// splits into one empty login and a count of 1.
		String[] loginyTablica = loginyOsobZatwierdzajacych.split(";");
		for (String login : loginyTablica)
		{
			zatwierdzajacyIstopniaArray.add(login);
		}
		for (String login : zatwierdzajacyIstopniaArray)
		{
			
			// The first login starts the string and each later one is prefixed with ";", so no
			// leading or trailing separator appears.
			zatwierdzajacyIstopniaLoginy = (zatwierdzajacyIstopniaLoginy.length() == 0) ? login : zatwierdzajacyIstopniaLoginy + ";" + login;
		}
		
    	// Stored as a long holding the number of distinct logins, not the number of entries before
    	// de-duplication.
    	activityContextMap.put("licznik_petli", (long) zatwierdzajacyIstopniaArray.size());
		activityContextMap.put("zatwierdzajacy_i_stopni", zatwierdzajacyIstopniaLoginy);
		
		// The same map is written to the activity context first and then to the process context.
		activityService.setActivityContext(applicationContext.getProcessId(),
				applicationContext.getActivityId(), activityContextMap);
		
		processService.setProcessContext(applicationContext.getProcessId(), activityContextMap);
	}
}
