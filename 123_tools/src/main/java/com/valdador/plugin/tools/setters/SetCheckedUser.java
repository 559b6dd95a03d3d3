/*
 * Registers a workflow variable setter that looks up each name in a string array of user names and
 * writes one of two caller-supplied messages into a result variable. The parameter ids declared in
 * definition are the same keys that set binds through its @Param annotations, so an id changed in
 * one place must be changed in the other. With the all-users flag off, the first name found is
 * enough for the positive message; with it on, every name must resolve.
 */
package com.valdador.plugin.tools.setters;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.variablesetter.VariableSetterDefinitionBuilder;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.variable.Variable;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@VariableSetter
public class SetCheckedUser {
	public static Logger log = Logger.getLogger(SetCheckedUser.class);

	@Autowired
	UserFinder userFinder;

	@Define
	public void definition(VariableSetterDefinitionBuilder builder) {
		// The parameter ids here, including the spelling conditioal-existing-all, are the exact
		// keys that set reads, and both boolean parameters default to true.
		builder.id("set-check-user-in-system").name("setter.set-check-user-in-system.name")
				.description("setter.set-check-user-in-system.desc").category(new Category[] { Categories.TOOLS}).icon(SilkIconPack.USER)
				.parameter().id("user-list").name("setter.set-check-user-in-system.param.user-list.name").description("setter.set-check-user-in-system.param.user-list.desc")
				.type(Types.STRING_ARRAY).create().parameter().id("result-variable").name("setter.set-check-user-in-system.param.result-variable.name").description("setter.set-check-user-in-system.param.result-variable.desc")
				.type(Types.VARIABLE).create().parameter().id("confirm-is-exist-msg").name("setter.set-check-user-in-system.param.confirm-is-exist-msg.name").description("setter.set-check-user-in-system.param.confirm-is-exist-msg.desc")
				.type(Types.STRING).create().parameter().id("confirm-is-not-exist-msg").name("setter.set-check-user-in-system.param.confirm-is-not-exist-msg.name").description("setter.set-check-user-in-system.param.confirm-is-not-exist-msg.desc")
				.type(Types.STRING).create().parameter().id("conditioal-existing-all").name("setter.set-check-user-in-system.param.conditioal-existing-all.name").description("setter.set-check-user-in-system.param.conditioal-existing-all.desc")
				.type(Types.BOOLEAN).defaultValue(true).create().parameter().id("only-active-user").name("setter.set-check-user-in-system.param.is-active-user-only.name").description("setter.set-check-user-in-system.param.is-active-user-only.desc")
				.type(Types.BOOLEAN).defaultValue(true).create();
	}

	public void set(@Param(value = "user-list") String[] users, @Param(value = "result-variable") Variable resultVar,
			@Param(value = "confirm-is-exist-msg") String trueMsg,
			@Param(value = "confirm-is-not-exist-msg") String falseMsg,
			@Param(value = "conditioal-existing-all") Boolean isAllExisitng,
			@Param(value = "only-active-user") Boolean onlyActive) {
		int countUserFinded = 0;
		User findedUser = null;

		// Names are looked up one at a time; with an empty array the loop does nothing, the count
		// stays zero, and the negative message is written.
		for (String string : users) {
			// onlyActive is passed to the finder unchanged, and a null result counts as a missing
			// user.
			findedUser = userFinder.findByUserName(string, onlyActive, new String[] {});
			if (findedUser != null) {
				countUserFinded++;
				// In any-user mode the first hit ends the method with the positive message, and
				// the remaining names are never looked up.
				if (!isAllExisitng) {
					resultVar.setValue(trueMsg);
					return;
				}
			}
		}
		// This is reached in any-user mode only when nothing was found, and in all-users mode
		// after every lookup; for example, three names with two found gives 2 != 3 and the
		// negative message.
		if (countUserFinded == 0 || countUserFinded != users.length) {
			resultVar.setValue(falseMsg);
		} else {
			resultVar.setValue(trueMsg);
		}
	}
}
