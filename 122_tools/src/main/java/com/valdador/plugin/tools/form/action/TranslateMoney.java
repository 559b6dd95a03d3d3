/*
 * Declares a workflow form action whose behaviour comes from the referenced JavaScript file. The
 * Java side only supplies the action's id, message keys, icon, tools category, a variable
 * destination and one parameter of variable type.
 */
package com.valdador.plugin.tools.form.action;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("scripts/actions/tools-translate-money.js")
public class TranslateMoney {

	@Define
	public void action(ActionDefinitionBuilder action) {
		// The parameter id keeps the spelling "veriable-to-set", and its name key repeats it, so
		// renaming must change both and anything in the script that looks the parameter up.
		action.id("tools.translate-money")
				.name("action.tools.translate-money.name")
				.description("action.tools.translate-money.desc")
				.icon(SilkIconPack.MONEY)
				.category(new Category[]{Categories.TOOLS})
				.destination(new ActionDestination[]{ActionDestination.variable()})
				.parameter()
					.id("veriable-to-set")
					.name("action.tools.translate-money.param.veriable-to-set.name")
					.type(Types.VARIABLE)
					.create();
	}
}
