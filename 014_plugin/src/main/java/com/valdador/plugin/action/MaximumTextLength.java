/*
 * Declares an action, backed by one script, that takes a target variable and an integer length.
 * Both parameters are required.
 */
package com.valdador.plugin.action;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

/**
 * The script path is a plain string and must follow the script file if it is renamed or moved.
 */
@Actions
@ActionsScript("scripts/actions/gc-maximum-text-length.js")
public class MaximumTextLength {

	/**
	 * Called by the platform with a builder. Each parameter block must be closed with create()
	 * before the next one starts.
	 */
	@Define
	public void action(ActionDefinitionBuilder action) {
		// Unlike the other actions here, this one can only be attached to a variable or a variable
		// set, not to a form or a button.
		action.id("gc.maximum.text.length")
			  .name("action.gc.maximum.text.length.name")
			  .description("action.gc.maximum.text.length.desc")
			  .icon(SilkIconPack.APPLICATION_EDIT)
			  .category(Categories.CUSTOM_GRUPA_CICHY)
			  .destination(ActionDestination.variable(), ActionDestination.variableSet())
			  .parameter().id("gc-variable-id")
			  	.name("action.gc-variable-id.name")
			  	.description("action.gc-variable-id.desc")
			  	.type(Types.VARIABLE)
			  	.create()
     		  .parameter().id("gc-variable-length-id")
     		  	.name("action.gc-variable-length-id.name")
     		  	.description("action.gc-variable-length-id.desc")
     		  	.type(Types.INTEGER)
			    .create();
	}
	
}
