/*
 * Registers a form action with id change-data-in-table-custom that is placed at variable-set
 * destinations. Its behaviour comes from change-data-in-table.js, and it takes one optional
 * tableId string parameter.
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
@ActionsScript("scripts/actions/change-data-in-table.js")
public class ChangeDataInTable {
	
	@Define
	public void action(ActionDefinitionBuilder action) {

		action.id("change-data-in-table-custom").name("action.change-data-in-table-custom.name").description("action.change-data-in-table-custom.desc")
				.icon(SilkIconPack.APPLICATION).category(Categories.CUSTOM_GRUPA_CICHY)
				.destination(ActionDestination.variableSet())
				.parameter().id("tableId").name("action.add-row-custom.tableId.name").type(Types.STRING).optional().create();
	}
}
