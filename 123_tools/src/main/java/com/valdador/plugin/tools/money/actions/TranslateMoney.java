/*
 * Declares the translate-money workflow action, giving its id, message keys, money icon, TOOLS
 * category and two parameters: the variable that receives the result and a currency code that
 * defaults to PLN. The class holds no logic of its own; its annotations attach a form script and
 * an action script to the action.
 */
package com.valdador.plugin.tools.money.actions;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;

@Actions
@ComponentsFormScript("scripts/dynamic-form-pwe/translate-money-action-form.js")
@ActionsScript("scripts/actions/tools-translate-money.js")
public class TranslateMoney {

	@Define
	public void action(ActionDefinitionBuilder action) {
		action
			.id("tools.translate-money")
			.name("action.tools.translate-money.name")
			.description("action.tools.translate-money.desc")
			.icon(SilkIconPack.MONEY)
			.category(new Category[]{Categories.TOOLS})
			.destination(ActionDestination.variable())
			.parameter()
				.id("veriable-to-set")
				.name("action.tools.translate-money.param.veriable-to-set.name")
				.type(Types.VARIABLE)
				.create()
			.parameter()
				.id("currencyISOCode")
				.name("action.tools.translate-money.param.currency-iso-code.name")
				.description("action.tools.translate-money.param.currency-iso-code.desc")
				.type(Types.STRING)
				.defaultValue("PLN")
				.create();
	}
}
