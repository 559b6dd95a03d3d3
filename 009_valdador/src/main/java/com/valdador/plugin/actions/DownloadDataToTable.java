/*
 * Declares the download-data-to-table action, placed on a variable, with one integer parameter
 * id-table-number; the work is done by the script named by @ActionsScript.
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
@ActionsScript("scripts/actions/download_data_to_table.js")
public class DownloadDataToTable
{
	/**
	 * The single parameter's create() at the end of the chain completes the definition; the action
	 * has no other parameters or destinations.
	 */
	@Define
	public void action(ActionDefinitionBuilder action)
	{
		action.id("download-data-to-table")
				.name("action.download-data-to-table.name")
				.description("action.download-data-to-table.desc")
				.icon(SilkIconPack.DATABASE_REFRESH)
				.category(Categories.CUSTOM_DRGERARD)
				.destination(ActionDestination.variable())
				.parameter()
				.id("id-table-number").name("action.download-data-to-table.param.id-table-number.name")
				.type(Types.INTEGER).create();
	}
}
