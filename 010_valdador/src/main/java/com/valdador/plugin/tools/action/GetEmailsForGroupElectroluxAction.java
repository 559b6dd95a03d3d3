/*
 * Declares a form action that is shown as a button. It is declared through the framework's builder
 * and takes a string array parameter named groups and a variable parameter named emails. The class
 * is tied to the script path given in @ActionsScript.
 */
package com.valdador.plugin.tools.action;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions		
@ActionsScript("scripts/actions/get-emails-for-group-electrolux-action.js")
public class GetEmailsForGroupElectroluxAction {

	@Define 
    public void action(ActionDefinitionBuilder action) {
		action
		.id("get-emails-for-group-electrolux-action")
		.name("get-emails-for-group-electrolux-action.name")
		.description("get-emails-for-group-electrolux-action.desc")
		.icon(SilkIconPack.PAGE_FIND) 
        .category(Categories.PLUGIN_ELECTROLUX) 
		.destination(ActionDestination.button(true))
	    .parameter()
				.id("groups") 
				.name("groups.name") 
				.type(Types.STRING_ARRAY) 
				.create() 
	    .parameter() 
		  		.id("emails") 
				.name("emails.name") 
				.type(Types.VARIABLE) 
				.create(); 
	}
}
