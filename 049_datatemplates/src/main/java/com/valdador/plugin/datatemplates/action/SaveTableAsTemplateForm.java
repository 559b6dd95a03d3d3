/*
 * Declares the save-table-as-template action at a variable set and the dtButton destination,
 * linked to both an action script and a form script. Its eight parameters are an optional button
 * label, an optional icon name, a category name, an optional column selection and four flags
 * arranged as in the form-saving action.
 */
package com.valdador.plugin.datatemplates.action;

import com.valdador.plugin.datatemplates.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsFormScript;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

/**
 * As in the load-to-table action, the form script under dynamic-pwe is paired with the action
 * script.
 */
@Actions
@ActionsScript("scripts/actions/save-table-as-template.js")
@ActionsFormScript("scripts/dynamic-pwe/save-table-as-template-form.js")
public class SaveTableAsTemplateForm {

	/**
	 * The framework calls this with a builder, and only the chain's effects on that builder
	 * matter.
	 */
	@Define
	public void action(ActionDefinitionBuilder action) {
		// Compared with the form-saving action, there are no variable or table selections, only
		// select-columns-id, and no show-container flag. category-name is not marked optional but,
		// unlike in the load-to-table action, gets a dotted-key default, and the icon default is
		// table-save. The flag defaults are set-default true, hide-check-box false,
		// set-overwrite-template false and hide-check-box-overwrite-template true.
		action.id("datatemplates.save-table-as-template")
				.name("action.save-table-as-template.name")
				.description("action.save-table-as-template.desc")
				.icon(SilkIconPack.TABLE_SAVE)
				.category(Categories.DATATEMPLATES)
				.destination(ActionDestination.variableSet(), ActionDestination.dtButton())
				.parameter()
		    	.id("button-name")
		    	.name("action.save-table-as-template.param.button-name.name")
		    	.type(Types.STRING)
		    	.defaultValue("action.save-table-as-template.param.button-name.default-value")
		    	.optional()
		    	.create()
		    	.parameter()
				.id("icon-name")
				.name("action.save-table-as-template.param.icon-name.name")
				.type(Types.STRING)
				.defaultValue("table-save")
				.optional()
				.create()
		    	.parameter()
		    	.id("category-name")
		    	.name("action.save-table-as-template.param.category-name.name")
		    	.description("action.save-table-as-template.param.category-name.desc")
		    	.type(Types.STRING)
                .defaultValue("action.save-table-as-template.param.category-name.default-value")
		    	.create()
		    	.parameter()
		    	.id("select-columns-id")
		    	.name("action.save-table-as-template.param.select-columns-id.name")
		    	.description("action.save-table-as-template.param.select-columns-id.desc")
		    	.type(Types.VARIABLE_ARRAY)
		    	.optional()
		    	.create()
				.parameter()
    	    	.id("set-default")
    	    	.name("action.save-table-as-template.param.set-default.name")
    	    	.type(Types.BOOLEAN)
    	    	.defaultValue(true)
    	    	.create()
    	    	.parameter()
    	    	.id("hide-check-box")
    	    	.name("action.save-table-as-template.param.hide-check-box.name")
    	    	.type(Types.BOOLEAN)
    	    	.defaultValue(false)
    	    	.create()
    	    	.parameter()
                .id("set-overwrite-template")
                .name("action.save-table-as-template.param.set-overwrite-template.name")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()
    	    	.parameter()
               	.id("hide-check-box-overwrite-template")
               	.name("action.save-table-as-template.param.hide-check-box-overwrite-template.name")
               	.type(Types.BOOLEAN)
               	.defaultValue(true)
               	.create();
	}
}
