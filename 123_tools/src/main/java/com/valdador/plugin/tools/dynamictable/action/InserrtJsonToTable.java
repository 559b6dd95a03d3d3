/*
 * Declares a dynamic-table action, paired with the script named in @ActionsScript, whose
 * definition takes the id of a variable set and an auto-clear flag.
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
@ActionsScript("scripts/actions/insert-json-to-table.js")
public class InserrtJsonToTable {

	@Define
	public void action(ActionDefinitionBuilder action) {
		// The destination here is variable(), unlike the other table actions in this package,
		// which use variableSet(). The set is named by the STRING id-variable-set. auto-clear-set
		// is a BOOLEAN that defaults to false.
		action
			.id("insert-json-to-table")
			.name("action.insert-json-to-table.name")
			.description("action.insert-json-to-table.desc")
			.icon(SilkIconPack.TAB_ADD)
			.category(Categories.TOOLS_FOR_DYNAMIC_TABLE)
			.destination(ActionDestination.variable())
			.parameter()
				.id("id-variable-set")
				.name("action.insert-json-to-table.param.id-variable-set.name")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("auto-clear-set")
				.name("action.insert-json-to-table.param.auto-clear-set.name")
				.type(Types.BOOLEAN)
				.defaultValue(false)
				.create();
	}
}
