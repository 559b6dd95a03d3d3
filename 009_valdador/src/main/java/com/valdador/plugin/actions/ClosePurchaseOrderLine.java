/*
 * Declares the close-purchase-order-line form action. The @Define method gives its id, message
 * keys, icon, category, where it may be placed and two integer parameters. What the action does is
 * in the script named by @ActionsScript.
 */
package com.valdador.plugin.actions;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("scripts/actions/close_purchase_order_line.js")
public class ClosePurchaseOrderLine
{
    /**
     * The action may be attached to a form or to a variable set. Each create() closes one
     * parameter and returns to the chain, which is why the second parameter() can follow directly.
     */
    @Define
    public void action(ActionDefinitionBuilder action)
    {
	action.id("close-purchase-order-line")
		.name("action.close-purchase-order-line.name")
		.description("action.close-purchase-order-line.desc")
		.icon(SilkIconPack.BIN_CLOSED)
		.category(Categories.CUSTOM_DRGERARD)
		.destination(ActionDestination.form(), ActionDestination.variableSet())
		.parameter().id("id-table-number-first")
			.name("action.close-purchase-order-line.id-table-number-first.name").type(Types.INTEGER).create()
		.parameter().id("id-table-number-second")
			.name("action.close-purchase-order-line.id-table-number-second.name").type(Types.INTEGER).create();
    }
}
