/*
 * Declares a dynamic-table form action with no Java logic: its definition carries a button label,
 * an optional icon name, a target column variable and a fill value, and @ActionsScript names the
 * script paired with it.
 */
package com.valdador.plugin.tools.dynamictable.action;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("scripts/actions/button-column-fill-const-txt.js")
public class ButtonColumnFillConstTxt {
	
	@Define
	public void action(ActionDefinitionBuilder action) {
		// The destination is variableSet(), not a single variable. column-set is a VARIABLE
		// reference, while default-value-set is a STRING whose default is the text true, not a
		// boolean.
		action
			.id("button-column-fill-const-txt")
			.name("action.button-column-fill-const-txt.name")
			.description("action.button-column-fill-const-txt.desc")
			.icon(SilkIconPack.ADD)
			.category(Categories.TOOLS_FOR_DYNAMIC_TABLE)
			.destination(ActionDestination.variableSet())
			.parameter()
				.id("button-name")
				.name("action.button-column-fill-const-txt.param.button-name.name")
				.type(Types.STRING)
				.defaultValue("Zaznacz wszystkie")
				.create()
			.parameter()
				.id("icon-name")
				.name("action.button-column-fill-const-txt.param.icon-name.name")
				.type(Types.STRING)
				.defaultValue("add")
				.optional()
				.create()
			.parameter()
				.id("column-set")
				.name("action.button-column-fill-const-txt.param.column-set.name")
				.type(Types.VARIABLE)
				.create()
			.parameter()
				.id("default-value-set")
				.name("action.button-column-fill-const-txt.param.default-value-set.name")
				.type(Types.STRING)
				.defaultValue("true")
				.create();
	}
}
