/*
 * Declares a form action that is paired with the script named in its ActionsScript annotation. The
 * Java side only registers metadata: id, name and description keys, icon, category, a button
 * destination and three parameters, which are a source variable, a separator string and a variable
 * for the result.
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
 * Both annotations are needed: Actions marks the class for action registration and ActionsScript
 * points at the script file bundled with it.
 */
@Actions
@ActionsScript("scripts/actions/array_value_to_string_without_blank_values.js")
public class ArrayValueToStringWithoutBlankValue {

	/**
	 * Runs once, with the builder supplied by the framework. Each parameter() opens a sub-builder
	 * whose create() returns a builder that accepts the next parameter().
	 */
	@Define
	public void action(ActionDefinitionBuilder action) {
		// The name and description values are key-like strings built on the action id, not display
		// text.
		action.id("array-value-to-string-without-blank-values")
			.name("array-value-to-string-without-blank-values.name")
			.description("array-value-to-string-without-blank-values.desc")
			.icon(SilkIconPack.TABLE_GO)
			.category(Categories.CUSTOM_ELECTROLUX)
			.destination(ActionDestination.button(false))
			.parameter()
				.id("array_variable")
				.name("array-value-to-string-without-blank-values.array_variable.name")
				.type(Types.VARIABLE)
				.create()
			.parameter()
				.id("separator")
				.name("array-value-to-string-without-blank-values.separator.name")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("result_variable")
				.name("array-value-to-string-without-blank-values.result_variable.name")
				.type(Types.VARIABLE)
				.create();
	}

}
