/*
 * Works out who approves in the current round of a looping approval. It picks the current group
 * from a semicolon list using the counter licznik_petli, then collects the logins listed for that
 * group and for the area manager group of the department dzial. Both results are saved as
 * semicolon-joined strings in the activity context and copied to the process context.
 */
package com.valdador.plugin.automatictasks.pois;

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
public class ParallelControllerPositionInstructions {
	
	public static Logger log = Logger.getLogger(ParallelControllerPositionInstructions.class);
	
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder
            .id("parallel-controller-position-instructions-app")
            .name("parallel-controller-position-instructions-app.name")
            .description("parallel-controller-position-instructions-app.desc")
            .category(Categories.CUSTOM_ELECTROLUX)
            .icon(SilkIconPack.APPLICATION);
	}
	
	public void execute(ApplicationContext app, ActivityContextMap acm) throws Exception {
		ProcessService processService = ServiceFactory.getProcessService();
		ActivityService activityService = ServiceFactory.getActivityService();
		
		Map<String, Object> activityContextMap = activityService.getActivityContext(app.getProcessId(), app.getActivityId());
		String dzial = activityContextMap.get("dzial").toString();
		
		String grupa = "";
		// licznik_petli must parse as an integer and lie within the list, or Integer.valueOf or
		// the array access throws. For example, "A;B;C" with counter 1 gives the group "B".
		int licznik_petli = Integer.valueOf(activityContextMap.get("licznik_petli").toString());
		String[] kolejne_grupy_osob_zatw_arr = activityContextMap.get("kolejne_grupy_osob_zatw").toString().split(";");
		grupa = kolejne_grupy_osob_zatw_arr[licznik_petli];
		
		// groups and logins are parallel lists: the i-th login belongs to the i-th group
		String grupy = activityContextMap.get("grupa_osoby_zatwierdzaj").toString();
		// split drops trailing empty parts, so "A;B;" gives two entries. loginyArray needs an
		// entry at every index where a group matches, or the lookup throws.
		String[] grupyArray = grupy.split(";");
		String loginy = activityContextMap.get("login_osoby_zatwierdzaj").toString();
		String[] loginyArray = loginy.split(";");
		String osobyZatwierdzajace = "";
		String osobyZatwierdzajaceManagerObszaru = "";
		for(int i  = 0; i < grupyArray.length; ++i){
			if(grupyArray[i].compareTo(grupa) == 0){
				String login = loginyArray[i];
				// Logins are joined with ";" and no leading separator. For example, groups "B;X;B"
				// and logins "u1;u2;u3" with group "B" give "u1;u3". Both checks run on every
				// entry, so one login can land in both results.
				osobyZatwierdzajace = osobyZatwierdzajace.length() == 0 ? login : osobyZatwierdzajace + ";" + login;
			}
			if(grupyArray[i].compareTo("[PLY] POIS - Manager obszaru - " + dzial) == 0){
				String login = loginyArray[i];
				osobyZatwierdzajaceManagerObszaru = osobyZatwierdzajaceManagerObszaru.length() == 0 ? login : osobyZatwierdzajaceManagerObszaru + ";" + login;
			}
		}
		
		// With no match, the keys are set to an empty string rather than removed.
		activityContextMap.put("osoby_zatwierdzajace", osobyZatwierdzajace);
		activityContextMap.put("osoby_zatwierdzajace_ma", osobyZatwierdzajaceManagerObszaru);
		activityService.setActivityContext(app.getProcessId(), app.getActivityId(), activityContextMap);
		processService.setProcessContext(app.getProcessId(), activityContextMap);
	}
	
}
