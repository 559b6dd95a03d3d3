/*
 * Declares a form action, backed by one script, that takes a table id as a string and one or two
 * variables. The required className variable and the optional classId variable hold the document
 * class.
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
 * The script path is a plain string, so renaming the script file means changing this path as well.
 */
@Actions
@ActionsScript("scripts/gc-tools-get-document-class-in-process.js")
public class GetDocumentClassInProcess {

	/**
	 * Called by the platform to build the definition. Each parameter() block must end with
	 * create() before the next parameter starts.
	 */
	@Define
	public void action(ActionDefinitionBuilder action) {
		// tableId and className are required, while classId may be omitted. The action can be
		// attached to a button created with false, a form or a variable, but not to a variable
		// set.
		action.id("gc-tools-get-document-class-in-process")
			  .name("action.gc-tools-get-document-class-in-process.name")
			  .description("action.gc-tools-get-document-class-in-process.desc")
			  .icon(SilkIconPack.INFORMATION)
			  .category(Categories.CUSTOM_GRUPA_CICHY)
			  .destination(ActionDestination.button(false), ActionDestination.form(), ActionDestination.variable())
			  .parameter().id("tableId")
                          .name("action.gc-tools-get-document-class-in-process.param.tableId.name")
                          .description("action.gc-tools-get-document-class-in-process.param.tableId.desc")
                          .type(Types.STRING)
                          .create()
			  .parameter().id("className")
			  	.name("action.gc-tools-get-document-class-in-process.param.className.name")
			  	.description("action.gc-tools-get-document-class-in-process.param.className.desc")
			  	.type(Types.VARIABLE)
			  	.create()
     		  .parameter().id("classId")
     		  	.name("action.gc-tools-get-document-class-in-process.param.classId.name")
     		  	.description("action.gc-tools-get-document-class-in-process.param.classId.desc")
     		  	.type(Types.VARIABLE)
     		  	.optional()
			    .create();
	}
	
}
