/*
 * Declares the hide-element-by-id action, which can be placed on a variable or on a form and takes
 * one text parameter named variables; its behaviour is in the script named by @ActionsScript.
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
@ActionsScript("scripts/actions/hide-element-by-id.js")
public class HideElementById {

	/**
	 * The variables parameter is the only one in this package with its own description key, and it
	 * is typed STRING, not INTEGER or a variable type.
	 */
	@Define
	public void action(ActionDefinitionBuilder action) {
		action
				.id("hide-element-by-id")
				.name("action.hide-element-by-id.name")
				.description("action.hide-element-by-id.desc")
				.icon(SilkIconPack.APPLICATION_FORM)
				.category(Categories.CUSTOM_DRGERARD)
				.destination(ActionDestination.variable(),
						ActionDestination.form())
				.parameter()
				.id("variables")
				.name("action.hide-element-by-id.parameter.name")
				.description("action.hide-element-by-id.parameter.desc")
				.type(Types.STRING).create();
	}
}
