/*
 * Registers a workflow action with the id "tools.translate-money", filling the builder with
 * message keys, the money icon, the tools category and a variable destination, next to the script
 * resource named in @ActionsScript. Its single parameter, "veriable-to-set", takes a variable.
 */
package com.valdador.plugin.tools.money.actions;

import com.valdador.plugin.tools.categories.Categories;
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
	// Each parameter() block is closed by create(). Another parameter would be added as a further
	// parameter()…create() pair before the final semicolon.
	action.id("tools.translate-money")
	    .name("action.tools.translate-money.name")
	    .description("action.tools.translate-money.desc")
	    .icon(SilkIconPack.MONEY)
	    .category(Categories.TOOLS)
	    .destination(ActionDestination.variable())

	    .parameter()
		.id("veriable-to-set")
		.name("action.tools.translate-money.param.veriable-to-set.name")
		.type(Types.VARIABLE)
		.create();
    }
    
}
