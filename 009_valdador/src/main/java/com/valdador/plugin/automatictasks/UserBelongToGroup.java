/*
 * Answers whether a named user is a member of a named group by writing "Tak" or "Nie" into a
 * process variable. definition registers three parameters: currentuser and groupname as strings,
 * and result as a variable reference. execute receives them through its @Param arguments. execute
 * loads the user by name, scans the user's groups for an exact name match, and stores the answer
 * in result.
 */
package com.valdador.plugin.automatictasks;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

@Application
public class UserBelongToGroup {
	public static Logger log = Logger.getLogger(UserBelongToGroup.class);

	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder
			// Unique identifier of this application
			.id("user-belong-to-group-app")
			
			 // Task name in Tree
			.name("user-belong-to-group-app.name") 
			
			// Task name in Palette
			.description("user-belong-to-group-app.desc")
			
			// User category that helps you to organize tasks in Palette
			.category(Categories.CUSTOM_DRGERARD) 
			
			// Task icon in Palette
			.icon(SilkIconPack.APPLICATION)
			
			// Task parameters
			.parameter()
				.id("currentuser")
				.name("user-belong-to-group-app-current-user.name")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("groupname")
				.name("user-belong-to-group-app-group-name.name")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("result")
				.name("user-belong-to-group-app-result.name")
				.type(Types.VARIABLE)
				.create();					
	}
	
	public void execute(ApplicationContext applicationContext,
						ActivityContextMap activityContext, 
						@Param String currentuser, 
						@Param String groupname,
						@Param Variable result) throws Exception {
		log.debug("Start zadania automatycznego.");
		
		// The default is "Nie", so a user with no groups, or with no group of that name, gets
		// "Nie".
		String userBelongToGroup = "Nie";
		
		UserFinder userFinder = FinderFactory.getUserFinder();
		// The lookup passes "groups" in its string array, and the user's groups are then read from
		// the returned object.
		User user = userFinder.findByUserName(currentuser, new String[] {"groups"});
		Set<UserGroup> groups = user.getGroups();
		
		for (Iterator<UserGroup> iterator = groups.iterator(); iterator.hasNext();) {
		    UserGroup userGroup = iterator.next();
		    
		    // Matching is exact and case-sensitive, so "Admins" does not match "admins". The loop
		    // stops at the first match because one match settles the answer.
		    if (userGroup.getName().compareTo(groupname) == 0) {
		    	userBelongToGroup = "Tak";
		    	break;
		    }
		}
		
		// The answer goes into the Variable supplied as the result parameter; execute itself
		// returns nothing.
		result.setValue(userBelongToGroup);
	}
}
