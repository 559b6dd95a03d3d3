/*
 * Registers the "dss-clear-table" form action, whose client-side behaviour comes from the script
 * named in the annotation. The @Define method describes the action to the builder: localized name
 * and description keys, a table icon, the custom DSS category, and a variable-only destination. It
 * also declares one string parameter, tableId, and create() completes that parameter's definition.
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
@ActionsScript("scripts/actions/clear-table.js")
public class ClearTable {
	
	@Define
	public void action(ActionDefinitionBuilder action) {
		action.id("dss-clear-table")
			.name("action.dss-clear-table.name")
			.description("action.dss-clear-table.desc")
			.icon(SilkIconPack.TABLE)
			.category(Categories.CUSTOM_DSS)
			.destination(ActionDestination.variable())
			.parameter()
				.id("tableId")
				.name("action.clear-table.tableId.name")
				.type(Types.STRING)
				.create();
	}

}
