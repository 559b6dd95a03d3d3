/*
 * Declares one form action for payment-terms calculations, filed under the invoices category and
 * offered on forms. The Java side holds only this metadata, and the script named in the class
 * annotation is attached to the action.
 */
package com.valdador.plugin.client.actions;

import com.valdador.plugin.client.common.Categories;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("scripts/actions/payment-terms-calculations-bd.js")
public class PaymentTermsCalculationsBD {

	@Define
	public void action(ActionDefinitionBuilder action) {
		// The action has five parameters, each typed as a variable. Only companyCode is marked
		// optional, so vendorCode, blindDate, issueDate and basicPaymentTerm have to be supplied.
		// Each parameter() opens a nested definition that create() closes before the next one
		// starts.
		action.id("payment-terms-calculations-action")
				.name("action.payment-terms-calculations.name")
				.description("action.payment-terms-calculations.desc")
				.icon(SilkIconPack.MONEY)
				.category(new Category[]{Categories.INVOICES})
				.destination(new ActionDestination[]{ActionDestination.form()})
				.parameter()
						.id("companyCode")
						.name("action.payment-terms-calculations.companyCode.name")
						.type(Types.VARIABLE)
						.optional()
						.create()
				.parameter()
						.id("vendorCode")
						.name("action.payment-terms-calculations.vendorCode.name")
						.type(Types.VARIABLE)
						.create()
				.parameter()
						.id("blindDate")
						.name("action.payment-terms-calculations.blindDate.name")
						.type(Types.VARIABLE)
						.create()
				.parameter()
						.id("issueDate")
						.name("action.payment-terms-calculations.issueDate.name")
						.type(Types.VARIABLE)
						.create()
				.parameter()
						.id("basicPaymentTerm")
						.name("action.payment-terms-calculations.basicPaymentTerm.name")
						.type(Types.VARIABLE)
						.create();
	}

}
