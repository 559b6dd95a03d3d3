/*
 * Declares the set-default-value-after-choose action, which attaches only to a variable set and
 * takes one parameter; its behaviour is in the script named by @ActionsScript.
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
@ActionsScript("scripts/actions/set_default_value_after_choose.js")
public class SetDefaultValueAfterChoose
{
	/**
	 * The parameter is typed VARIABLE_ARRAY, the only array type used in this package. Its id and
	 * name key carry no action. prefix, unlike most keys here.
	 */
	@Define
	public void action(ActionDefinitionBuilder action)
	{
		action.id("set-default-value-after-choose")
				.name("action.set-default-value-after-choose.name")
				.description("action.set-default-value-after-choose.desc")
				.icon(SilkIconPack.BIN_CLOSED)
				.category(Categories.CUSTOM_DRGERARD)
				.destination(ActionDestination.variableSet())
				.parameter()
				.id("set-default-value-after-choose.variable")
				.name("set-default-value-after-choose.variable.name")
				.type(Types.VARIABLE_ARRAY).create();
	}
}
