/*
 * Collects the e-mail addresses of the users in the named groups and writes them into the output
 * variables of a workflow task. definition declares the two parameters: a string array of group
 * names and an array of variables. execute fills those variables from a set, so each address
 * appears once.
 */
package com.valdador.plugin.automatictasks.iso;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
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

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;

@Application
public class GetLoginsForGroup {
	public static Logger log = Logger.getLogger(GetLoginsForGroup.class);

	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("get-logins-for-group-app")
		.name("get-logins-for-group-app.name")
		.description("get-logins-for-group-app.desc")
		.category(Categories.CUSTOM_ELECTROLUX)
		.icon(SilkIconPack.APPLICATION)
		.parameter()
			.id("groups")
			.name("groups.name")
			.type(Types.STRING_ARRAY)
			.create()
		.parameter()
			.id("emails")
			.name("emails.name")
			.type(Types.VARIABLE_ARRAY)
			.create();	
	}

	public void execute(ApplicationContext applicationContext,
			ActivityContextMap activityContext, @Param String[] groups, @Param Variable[] emails) throws Exception
	{
		
		// A HashSet drops duplicates, so a user in two groups, or two users sharing an address,
		// give a single entry.
		Set<String> userEmailSet = new HashSet<String>();
		//Pobranie przez petlie usera z podanych w procesie grup
		for(String groupName : groups)
		{
			UserFinder userFinder = FinderFactory.getUserFinder();
			List<User> users = userFinder.findByGroup(groupName);

			for (User user : users)
			{
				//Jesli user ma zapisany adres email; powtorzenia usuwa zbior
				if(!StringUtils.isEmpty(user.getEmail()))
					userEmailSet.add(user.getEmail());
			}
		}
		
		//Przepisanie zebranych emaili do zmiennych pluginowych
		int i = 0;
		
		// Values land in emails[0], emails[1] and so on, in the set's iteration order, which
		// HashSet does not define. Variables past the number of collected addresses keep their old
		// values: 2 addresses and 4 variables leave emails[2] and emails[3] unchanged.
		for(String email : userEmailSet)
		{
			emails[i].setValue(email);
			i++;
		}
	}

}
