/*
 * Checks whether usernames from a list exist in the system and writes one of two configured
 * messages into a process variable. execute looks up each name through the user finder, passing
 * the only-active flag, and counts matches. With the all-users flag off, the first match writes
 * the positive message and stops. With it on, the positive message is written only when the match
 * count equals the list length.
 */
package com.valdador.plugin.tools.autotask;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class CheckUserInSystem {
	public static Logger log = Logger.getLogger(CheckUserInSystem.class);

	@Autowired
	UserFinder userFinder;

	@Define
	public void definition(ApplicationDefinitionBuilder builder){
		builder
				.id("check-user-in-system-app")
				.name("application.check-user-in-system-app.name")
				.description("application.check-user-in-system-app.desc")
				.category(Categories.TOOLS_FOR_PROCESS)
				.icon(SilkIconPack.USER)
				.parameter()
				.id("user-list")
				.name("application.check-user-in-system-app.param.user-list.name")
				.description("application.check-user-in-system-app.param.user-list.desc")
				.type(Types.STRING_ARRAY)
				.create()
				.parameter()
				.id("result-variable")
				.name("application.check-user-in-system-app.param.result-variable.name")
				.description("application.check-user-in-system-app.param.result-variable.desc")
				.type(Types.VARIABLE)
				.create()
				.parameter()
				.id("confirm-is-exist-msg")
				.name("application.check-user-in-system-app.param.confirm-is-exist-msg.name")
				.description("application.check-user-in-system-app.param.confirm-is-exist-msg.desc")
				.type(Types.STRING)
				.create()
				.parameter()
				.id("confirm-is-not-exist-msg")
				.name("application.check-user-in-system-app.param.confirm-is-not-exist-msg.name")
				.description("application.check-user-in-system-app.param.confirm-is-not-exist-msg.desc")
				.type(Types.STRING)
				.create()
				.parameter()
				.id("conditioal-existing-all")
				.name("application.check-user-in-system-app.param.conditioal-existing-all.name")
				.description("application.check-user-in-system-app.param.conditioal-existing-all.desc")
				.type(Types.BOOLEAN)
				.defaultValue(true)
				.create()
				.parameter()
				.id("only-active-user")
				.name("application.check-user-in-system-app.param.is-active-user-only.name")
				.description("application.check-user-in-system-app.param.is-active-user-only.desc")
				.type(Types.BOOLEAN)
				.defaultValue(true)
				.create();
	}

	public void execute(@Param("user-list") String[] users,
						@Param("result-variable") Variable resultVar,
						@Param("confirm-is-exist-msg") String trueMsg,
						@Param("confirm-is-not-exist-msg") String falseMsg,
						@Param("conditioal-existing-all") Boolean isAllExisitng,
						@Param("only-active-user") Boolean onlyActive,
						ActivityContextMap activityContextMap) {

		int countUserFinded = 0;
		User findedUser = null;
		for(String userName: users){
			// The only-active-user flag is passed straight to the finder, which decides how it
			// filters the lookup.
			findedUser = userFinder.findByUserName(userName, onlyActive);
			if(findedUser != null){
				countUserFinded++;
				// In any-user mode the first found name settles the result, so later names are
				// never looked up.
				if(!isAllExisitng){
					resultVar.setValue(trueMsg);
					return;
				}
			}
		}
		// Reaching this line in any-user mode means no name matched, so the count is 0 and the
		// negative message is written. In all-users mode the count must equal the list length. A
		// duplicated name that is found counts twice. An empty list gives 0 and also yields the
		// negative message. Example: three names with two found gives 2 != 3, so the negative
		// message is written.
		if(countUserFinded != 0 && countUserFinded == users.length){
			resultVar.setValue(trueMsg);
		}else{
			resultVar.setValue(falseMsg);
		}
	}
}
