/*
 * Declares the setter-with-blockade action for a variable. It has a VARIABLE parameter for the
 * variable to set and a STRING parameter for the value to set, and its behaviour is in the script
 * named by @ActionsScript.
 */
package com.valdador.plugin.actions;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("scripts/actions/setter_with_blockade.js")
public class SetterWithBlockade {

	/**
	 * The first create() closes the VARIABLE parameter and returns to the action builder, so the
	 * second parameter() continues the same chain. Both parameter ids begin with
	 * setter-with-blockade-.
	 */
	@Define
	public void action(ActionDefinitionBuilder action) {
		action.id("setter-with-blockade")
				.name("setter-with-blockade.name")
				.description("setter-with-blockade.desc")
				.icon(SilkIconPack.APPLICATION)
				.category(Categories.CUSTOM_DRGERARD)
				.destination(ActionDestination.variable())
				.parameter()
				.id("setter-with-blockade-variable-to-set")
				.name("action.setter-with-blockade-variable-to-set.name")
				.type(Types.VARIABLE)
				.create()
				.parameter()
				.id("setter-with-blockade-value-to-set")
				.name("action.setter-with-blockade-value-to-set.name")
				.type(Types.STRING).create();
	}
}
