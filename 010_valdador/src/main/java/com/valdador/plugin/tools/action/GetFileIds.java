/*
 * Declares a button action with three parameters: two optional string arrays (document class names
 * and accepted extensions) and one required variable array, return_field. It is linked to an
 * action script and a form script by the two script annotations.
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
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;

@Actions		
@ActionsScript("scripts/actions/get-file-ids.js")
@ComponentsFormScript("scripts/dynamic-pwe/get-file-ids-form-script.js")
public class GetFileIds {

	@Define 
    public void action(ActionDefinitionBuilder action) {
		action
		.id("get-file-ids")
		.name("get-file-ids.name")
		.description("get-file-ids.desc")
		.icon(SilkIconPack.PAGE_FIND) 
        .category(Categories.CUSTOM_ELECTROLUX)
		.destination(ActionDestination.button(true))
		.parameter() 
			.id("documentClassNameList")
			.name("action.attach-document.docclass-names.name") 
			.description("action.attach-document.docclass-names.desc")
			.type(Types.STRING_ARRAY)
			.optional()
			.create()
		.parameter() 
			.id("accepted_extensions") 
			.name("accepted_extensions.name") 
			.description("accepted_extensions.desc") 
			.type(Types.STRING_ARRAY)
			.optional()
			.create() 
	    .parameter() 
		  	.id("return_field") 
			.name("return_field.name") 
			.description("return_field.desc") 
			.type(Types.VARIABLE_ARRAY)  
			.create(); 
	}
}
