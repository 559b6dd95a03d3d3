/*
 * Describes a form action to the builder it receives: required HTML and position strings, plus an
 * optional variable and an optional table id. Class annotations tie on an action script for the
 * HISTORY and FORM fragments and a separate dynamic-form script.
 */
package com.valdador.plugin.tools.form.action;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.ActionUIFragment;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;

/**
 * fragments lists both HISTORY and FORM, so the action script is bound to each of those UI
 * fragments.
 */
@Actions
@ActionsScript(value = "scripts/actions/insert-html.js",
		fragments = {ActionUIFragment.HISTORY, ActionUIFragment.FORM})
@ComponentsFormScript("scripts/dynamic-form-pwe/insert-html.js")
public class InsertHtml {

	@Define
	public void action(ActionDefinitionBuilder action) {
      // Ids use camelCase (positionOnForm, tableId) while their keys use kebab-case
      // (position-on-form, table-id), and the keys lack a .param. segment. When adding keys, keep
      // the two spellings apart.
      action.
		id("tools.insert-html")
		.name("action.tools.insert-html.name")
		.description("action.tools.insert-html.desc")
		.icon(SilkIconPack.HTML_ADD)
		.category(Categories.TOOLS)
		.destination(ActionDestination.form())
		.parameter()
			.id("html")
			.name("action.tools.insert-html.html.name")
			.description("action.tools.insert-html.html.desc")
			.type(Types.STRING)
			.create()
		.parameter()
			.id("positionOnForm")
			.name("action.tools.insert-html.position-on-form.name")
			.description("action.tools.insert-html.position-on-form.desc")
			.type(Types.STRING)
			.create()
		.parameter()
            .id("variable")
            .name("action.tools.insert-html.variable.name")
            .description("action.tools.insert-html.variable.desc")
            .type(Types.VARIABLE)
            .optional()
            .create()
		.parameter()
			.id("tableId")
			.name("action.tools.insert-html.table-id.name")
			.description("action.tools.insert-html.table-id.desc")
			.type(Types.STRING)
			.optional()
			.create();
	}
}
