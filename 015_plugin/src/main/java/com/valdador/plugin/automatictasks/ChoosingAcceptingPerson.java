/*
 * Finds the user recorded against the requesting login in pm_cust_pr_ph_biezace and writes that
 * user's name back into the workflow. The platform calls definition to register the application
 * and execute when the task runs. execute reads the activity context, normalizes the login,
 * queries the table, resolves the first match to a platform user and saves the result to both the
 * activity and the process context. When no row or no user is found, neither context is changed.
 */
package com.valdador.plugin.automatictasks;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.support.hibernate.type.StandardBasicTypes;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

@Application
public class ChoosingAcceptingPerson
{

	/**
	 * A single static logger shared by all instances; execute writes only debug messages to it.
	 */
	public static Logger log = Logger.getLogger(ChoosingAcceptingPerson.class);

	@Define
	public void definition(ApplicationDefinitionBuilder builder)
	{
		// Each chained call returns the builder. This registers the application under a fixed id
		// in the shared custom category, with name and description given as dotted identifiers
		// rather than literal text.
		builder
		.id("choosing-accepting-person-app")
		.name("choosing-accepting-person-app.name")
		.description("choosing-accepting-person-app.desc")
		.category(Categories.CUSTOM_BUDMAT)
		.icon(SilkIconPack.APPLICATION);
	}

	public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext) throws Exception 
	{		
		log.debug("Start zadania automatycznego.");

		ProcessService processService = ServiceFactory.getProcessService();
		ActivityService activityService = ServiceFactory.getActivityService();
		String processid = applicationContext.getProcessId();
		String activityid = applicationContext.getActivityId();
		// The context is fetched from the service instead of using the activityContext argument.
		// This same map is written back at the end, so keys already in it are kept.
		Map<String, Object> activityContextMap = activityService.getActivityContext(processid, activityid);		

		String idSpolki = activityContextMap.get("id_spolki").toString(); 	
		String wnioskujacyLogin = activityContextMap.get("wnioskujacy_login").toString();

		// A login like "x/abc" becomes "ABC": only the segment after the first slash is kept,
		// uppercased to compare with id_ph_biezacy. A login without a slash is used as is, with
		// its case unchanged.
		if(wnioskujacyLogin.contains("/"))
		{
			wnioskujacyLogin = wnioskujacyLogin.split("/")[1].toUpperCase();
		}

		//Przypisanie do idDyrektoraRegionalnego loginu użytkownika zależnie od idSpolki i wnioskujacy_login
		SQLFinder finder = FinderFactory.getSQLFinder();
		SQLBuilder builder = new SQLBuilder();
		builder.setQuery("select id_dyrektor_regionalny, id_ph_biezacy, spolka from pm_cust_pr_ph_biezace "); 
		builder.addScalar("id_dyrektor_regionalny", StandardBasicTypes.STRING);
		builder.addScalar("id_ph_biezacy", StandardBasicTypes.STRING);
		builder.addScalar("spolka", StandardBasicTypes.STRING);
		builder.addFilter(new SimpleSQLFilter("spolka", idSpolki, FilterOperator.EQ));
		builder.addFilter(new SimpleSQLFilter("id_ph_biezacy", wnioskujacyLogin, FilterOperator.EQ));
		List<Map<String,Object>> records = finder.find(builder);

		// Only the first matching row is used. Its id_dyrektor_regionalny is lowercased and given
		// the fixed prefix, so the value "ABC" is searched as the user name ending in "/abc".
		if(records.size() > 0)
		{
			String idDyrektorRegionalny = records.get(0).get("id_dyrektor_regionalny").toString();
			UserFinder userFinder = FinderFactory.getUserFinder();
			String searchLogin = "budmat/" + idDyrektorRegionalny.toLowerCase();
			log.debug("Szukany użytkownik: " + searchLogin);
			User user = userFinder.findByUserName(searchLogin);			 

			if(user != null)
			{
				// Przypisujemy login zdefiniowany powyżej do zmiennej procesowej
				activityContextMap.put("id_dyrektor_regionalny" , user.getUserName());
				// The same map goes to both the activity and the process context, so later steps
				// of the process see the new value too.
				activityService.setActivityContext(processid, activityid, activityContextMap);
				processService.setProcessContext(processid, activityContextMap);	
			}
		}
	}		
}
