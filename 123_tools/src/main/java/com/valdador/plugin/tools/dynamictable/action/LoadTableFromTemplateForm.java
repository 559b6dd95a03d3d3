/*
 * Declares a deprecated dynamic-table action whose Java side is only its definition, paired with
 * the script named in @ActionsScript. The definition takes a button label, an optional icon name
 * and a category name, plus two scope flags and two hide flags.
 */
package com.valdador.plugin.tools.dynamictable.action;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.annotation.Deprecated;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

/**
 * This is the platform's own Deprecated annotation; unlike ExchangeRateTable, this definition sets
 * no deprecationDescription key.
 */
@Deprecated
@Actions
@ActionsScript("scripts/actions/load-template-to-table.js")
public class LoadTableFromTemplateForm {

    	@Define
	public void action(ActionDefinitionBuilder action) {
		// All seven parameters have defaults set in the definition, and only icon-name is marked
		// optional. user-scope and activity-scope start true, while hide-owner and
		// hide-default-template start false. The label, icon and category defaults are plain
		// strings.
		action
			.id("load-template-to-table")
			.name("action.load-template-to-table.name")
			.description("action.load-template-to-table.desc")
			.icon(SilkIconPack.TABLE_EDIT)
			.category(Categories.TOOLS_FOR_DYNAMIC_TABLE)
			.destination(ActionDestination.variableSet())
			.parameter()
				.id("button-name")
				.name("action.load-template-to-table.param.button-name.name")
				.type(Types.STRING)
				.defaultValue("Wczytaj")
				.create()
			.parameter()
				.id("icon-name")
				.name("action.load-template-to-table.param.icon-name.name")
				.type(Types.STRING)
				.defaultValue("table-row-insert")
				.optional()
				.create()
			.parameter()
				.id("category-name")
				.name("action.load-template-to-table.param.category-name.name")
				.type(Types.STRING)
				.defaultValue("Kategoria")
				.create()
			.parameter()
				.id("user-scope")
				.name("action.load-template-to-table.param.user-scope.name")
				.type(Types.BOOLEAN)
				.defaultValue(true)
				.create()
			.parameter()
				.id("activity-scope")
				.name("action.load-template-to-table.param.activity-scope.name")
				.type(Types.BOOLEAN)
				.defaultValue(true)
				.create()
			.parameter()
				.id("hide-owner")
				.name("action.load-template-to-table.param.hide-owner.name")
				.type(Types.BOOLEAN)
				.defaultValue(false)
				.create()
			.parameter()
				.id("hide-default-template")
				.name("action.load-template-to-table.param.hide-default-template.name")
				.type(Types.BOOLEAN)
				.defaultValue(false)
				.create();
	}
}
