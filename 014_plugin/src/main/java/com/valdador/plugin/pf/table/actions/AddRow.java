/*
 * Registers a form action with id add-row-custom that appears as a button. Its client-side
 * behaviour comes from the add-row-custom.js script. It declares three optional parameters:
 * columns as a variable array, values as a string array and tableId as a single string.
 */
package com.valdador.plugin.pf.table.actions;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("scripts/actions/add-row-custom.js")
public class AddRow {
	
	@Define
	public void action(ActionDefinitionBuilder action) {

		// Each parameter() opens a parameter definition and create() closes it, so the chain can
		// go on to the next parameter. The name and description values are message keys, not
		// display text.
		action.id("add-row-custom").name("action.add-row-custom.name").description("action.add-row-custom.desc")
				.icon(SilkIconPack.APPLICATION).category(Categories.CUSTOM_GRUPA_CICHY)
				.destination(ActionDestination.dtButton())
				.parameter().id("columns").name("action.add-row-custom.columns.name").type(Types.VARIABLE_ARRAY).optional().create()
				.parameter().id("values").name("action.add-row-custom.values.name").type(Types.STRING_ARRAY).optional().create()
				.parameter().id("tableId").name("action.add-row-custom.tableId.name").type(Types.STRING).optional().create();

	}
}
