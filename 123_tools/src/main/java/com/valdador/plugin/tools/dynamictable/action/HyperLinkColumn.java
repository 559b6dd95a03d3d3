/*
 * Declares a dynamic-table action for hyperlink columns that has no Java logic beyond its
 * definition. The action script is attached to the FORM and HISTORY fragments, and a separate form
 * script serves the component form. Parameters come in two shapes: a single column with its link,
 * name and target, or array variants for several columns. Link and name can be given either as
 * string arrays or as functions, and row-index is an INTEGER context variable.
 */
package com.valdador.plugin.tools.dynamictable.action;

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

@Actions
@ActionsScript(
		value = "scripts/actions/hyperlink-column.js",
		fragments = {ActionUIFragment.FORM, ActionUIFragment.HISTORY}
)
@ComponentsFormScript("scripts/dynamic-form-pwe/hyperlink-column-form.js")
public class HyperLinkColumn {

	@Define
	public void action(ActionDefinitionBuilder action) {
		// No parameter is required, so the definition itself does not force either the
		// single-column or the array shape. href-link and href-name are STRING_ARRAY values, while
		// their -function counterparts are FUNCTION. The array versions swap VARIABLE for
		// VARIABLE_ARRAY, FUNCTION for FUNCTION_ARRAY and STRING for STRING_ARRAY.
		action
			.id("hyperlink-column")
			.name("action.hyperlink-column.name")
			.description("action.hyperlink-column.desc")
			.icon(SilkIconPack.LINK)
			.category(Categories.TOOLS_FOR_DYNAMIC_TABLE)
			.destination(ActionDestination.variableSet())
			.parameter()
				.id("column-id")
				.name("action.hyperlink-column.param.column-id.name")
				.description("action.hyperlink-column.param.column-id.desc")
				.type(Types.VARIABLE)
				.optional()
				.create()
			.parameter()
				.id("href-link")
				.name("action.hyperlink-column.param.href-link.name")
				.description("action.hyperlink-column.param.href-link.desc")
				.type(Types.STRING_ARRAY)
				.optional()
				.create()
			.parameter()
				.id("href-name")
				.name("action.hyperlink-column.param.href-name.name")
				.description("action.hyperlink-column.param.href-name.desc")
				.type(Types.STRING_ARRAY)
				.optional()
				.create()
			.parameter()
				.id("href-link-function")
				.name("action.hyperlink-column.param.href-link-function.name")
				.description("action.hyperlink-column.param.href-link-function.desc")
				.type(Types.FUNCTION)
				.optional()
				.create()
			.parameter()
				.id("href-name-function")
				.name("action.hyperlink-column.param.href-name-function.name")
				.description("action.hyperlink-column.param.href-name-function.desc")
				.type(Types.FUNCTION)
				.optional()
				.create()
			.contextVariable()
				.id("row-index")
				.name("action.hyperlink-column.param.row-index.name")
				.description("action.hyperlink-column.param.row-index.desc")
				.type(Types.INTEGER)
				.create()
			.parameter()
				.id("column-id-array")
				.name("action.hyperlink-column.param.column-id-array.name")
				.description("action.hyperlink-column.param.column-id-array.desc")
				.type(Types.VARIABLE_ARRAY)
				.optional()
				.create()
			.parameter()
				.id("href-link-function-array")
				.name("action.hyperlink-column.param.href-link-function-array.name")
				.description("action.hyperlink-column.param.href-link-function-array.desc")
				.type(Types.FUNCTION_ARRAY)
				.optional()
				.create()
			.parameter()
				.id("href-name-function-array")
				.name("action.hyperlink-column.param.href-name-function-array.name")
				.description("action.hyperlink-column.param.href-name-function-array.desc")
				.type(Types.FUNCTION_ARRAY)
				.optional()
				.create()
			.parameter()
				.id("href-target")
				.name("action.hyperlink-column.param.href-target.name")
				.description("action.hyperlink-column.param.href-target.desc")
				.type(Types.STRING)
				.optional()
				.create()
			.parameter()
				.id("href-target-array")
				.name("action.hyperlink-column.param.href-target-array.name")
				.description("action.hyperlink-column.param.href-target-array.desc")
				.type(Types.STRING_ARRAY)
				.optional()
				.create();
	}
}
