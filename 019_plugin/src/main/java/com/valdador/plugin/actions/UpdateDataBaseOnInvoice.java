/*
 * Registers a button action in the tools category, with an arrow-refresh icon, whose client-side
 * behaviour is loaded from the script actions/get_data.js. The method marked @Define only fills in
 * the builder it is given, setting the id, the name and description keys, the icon, the category
 * and the destination.
 */
package com.valdador.plugin.actions;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("actions/get_data.js")
public class UpdateDataBaseOnInvoice {
	
	@Define
	public void action(ActionDefinitionBuilder action){
		action
			.id("update-data-base-on-invoice")
			.name("action.update-data-base-on-invoice.name")
			.description("action.update-data-base-on-invoice.desc")
			.icon(SilkIconPack.ARROW_REFRESH)
			.category(new Category[] { Categories.TOOLS })
			.destination(new ActionDestination[] { ActionDestination.button() });
	}
}
