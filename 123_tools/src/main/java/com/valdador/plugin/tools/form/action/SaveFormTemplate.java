/*
 * Declares a deprecated button action in the tools category whose logic sits in the referenced
 * script. Its parameters set the template category name and which variables, tables and columns
 * are selected. Further flags control whether the default and overwrite checkboxes start checked,
 * whether those checkboxes are hidden, and whether a container is shown.
 */
package com.valdador.plugin.tools.form.action;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@com.valdador.pwfl.util.annotation.Deprecated
@Actions
@ActionsScript("scripts/actions/save-form-template.js")
public class SaveFormTemplate {

	/**
	 * Only the three selection parameters are optional and have no default, so the action can be
	 * configured without choosing any variables, tables or columns. Every boolean parameter
	 * carries an explicit default.
	 */
	@Define
	public void action(ActionDefinitionBuilder action) {
		// select-tables-id is typed as a string array, while select-variables-id and
		// select-columns-id are variable arrays. Tables are therefore given by name and the others
		// as variable references. Each id is the key under which a configured value is defined, so
		// renaming one changes the action's configuration contract.
		action
		.id("save-form-template")
		.name("action.save-form-template.name")
		.description("action.save-form-template.desc")
		.icon(SilkIconPack.SCRIPT_SAVE)
		.category(Categories.TOOLS)
		.destination(ActionDestination.button())
		.parameter()
			.id("category-name")
			.name("action.save-form-template.param.category-name.name")
			.type(Types.STRING)
			.defaultValue("Kategoria")
			.create()
		.parameter()
			.id("select-variables-id")
			.name("action.save-form-template.param.select-variables-id.name")
			.description("action.save-form-template.param.select-variables-id.desc")
			.type(Types.VARIABLE_ARRAY)
			.optional()
			.create()
		.parameter()
			.id("select-tables-id")
			.name("action.save-form-template.param.select-tables-id.name")
			.description("action.save-form-template.param.select-tables-id.desc")
			.type(Types.STRING_ARRAY)
			.optional()
			.create()
		.parameter()
		.id("select-columns-id")
			.name("action.save-form-template.param.select-columns-id.name")
			.description("action.save-form-template.param.select-columns-id.desc")
			.type(Types.VARIABLE_ARRAY)
			.optional()
			.create()
		.parameter()
			.id("set-default")
			.name("action.save-form-template.param.set-default.name")
			.type(Types.BOOLEAN)
			.defaultValue(true)
			.create()
		.parameter()
			.id("hide-check-box")
			.name("action.save-form-template.param.hide-check-box.name")
			.type(Types.BOOLEAN)
			.defaultValue(false)
			.create()
		.parameter()
			.id("set-overwrite-template")
			.name("action.save-form-template.param.set-overwrite-template.name")
			.type(Types.BOOLEAN)
			.defaultValue(false)
			.create()
		.parameter()
			.id("hide-check-box-overwrite-template")
			.name("action.save-form-template.param.hide-check-box-overwrite-template.name")
			.type(Types.BOOLEAN)
			.defaultValue(true)
			.create()
		.parameter()
			.id("show-container")
			.name("action.save-form-template.param.show-containe.name")
			.type(Types.BOOLEAN)
			.defaultValue(true)
			.create();
	}
}
