/*
 * Registers a deprecated button action in the tools category whose behaviour lives in the
 * referenced client script. The Java side only declares the action's id, message keys, icon and
 * five typed parameters with their defaults: one string and four booleans.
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

/**
 * This is the platform's own Deprecated annotation, not java.lang.Deprecated, so it has whatever
 * meaning the platform gives it rather than compiler warnings.
 */
@com.valdador.pwfl.util.annotation.Deprecated
@Actions
@ActionsScript("scripts/actions/load-form-template.js")
public class LoadFormTemplate {

	@Define
	public void action(ActionDefinitionBuilder action) {
		// The name and description values are message keys, while the category-name default is
		// literal text that is used as is.
		action
		.id("load-form-template")
		.name("action.load-form-template.name")
		.description("action.load-form-template.desc")
		.icon(SilkIconPack.ARROW_DOWN)
		.category(Categories.TOOLS)
		.destination(ActionDestination.button())
		.parameter()
			.id("category-name")
			.name("action.load-form-template.param.category-name.name")
			.type(Types.STRING)
			.defaultValue("Kategoria")
			.create()
		.parameter()
			.id("user-scope")
			.name("action.load-form-template.param.user-scope.name")
			.type(Types.BOOLEAN)
			.defaultValue(true)
			.create()
		.parameter()
			.id("activity-scope")
			.name("action.load-form-template.param.activity-scope.name")
			.type(Types.BOOLEAN)
			.defaultValue(true)
			.create()
		.parameter()
			.id("hide-owner")
			.name("action.load-form-template.param.hide-owner.name")
			.type(Types.BOOLEAN)
			.defaultValue(false)
			.create()
		.parameter()
			.id("hide-default-template")
			.name("action.load-form-template.param.hide-default-template.name")
			.type(Types.BOOLEAN)
			.defaultValue(false)
			.create();
	}
}
