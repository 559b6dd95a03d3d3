/*
 * Declares vendor.checker.table-check-iban.action, the table form of the IBAN check, placed as a
 * dtButton or variableSet destination rather than a single button or variable. Its nip_regon, iban
 * and date inputs use array types where CheckIBAN uses single values. It adds an optional
 * updateColumns variable array, a currentRow integer context variable and an optional condition
 * function. Its status, comment, addRequestId and requestId parameters match CheckIBAN's in id,
 * type and default, so both actions expose those settings the same way.
 */
package com.valdador.plugin.vendor.checker.actions;

import com.valdador.plugin.vendor.checker.actions.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;

/**
 * The action and form scripts are named by literal paths. Both are separate files from the ones
 * used by CheckIBAN.
 */
@Actions
@ActionsScript("scripts/actions/table-check-iban.js")
@ComponentsFormScript("scripts/dpwe/table-check-iban-action-form.js")
public class TableCheckIBAN {

	/**
	 * Fills the given builder in one chain and keeps no state between calls.
	 */
	@Define
	public void definition(ActionDefinitionBuilder action) {
		// The name key differs from CheckIBAN's, but the description key is the same one, so both
		// actions show the same description text. currentRow is declared with contextVariable()
		// rather than parameter(). It sits in the chain between updateColumns and condition and,
		// like a parameter, is closed with create() before the next entry starts. date, status,
		// requestId, updateColumns and condition are optional.
		action
			.id("vendor.checker.table-check-iban.action")
			.name("action.vendor.table.checker.check-iban.name")
			.description("action.vendor.checker.check-iban.desc")
			.category(Categories.VENDOR)
			.icon(SilkIconPack.XHTML_VALID)
			.destination(
				ActionDestination.dtButton(),
				ActionDestination.variableSet()
			)
			.parameter()
				.id("nip_regon")
				.name("vendor.checker.param.nip.name")
				.description("vendor.checker.param.nip.desc")
				.type(Types.STRING_ARRAY)
			.create()
			.parameter()
				.id("iban")
				.name("vendor.checker.param.iban.name")
				.description("vendor.checker.param.iban.desc")
				.type(Types.STRING_ARRAY)
			.create()
			.parameter()
				.id("date")
				.name("vendor.checker.param.date.name")
				.description("vendor.checker.param.date.desc")
				.type(Types.DATE_ARRAY)
				.optional()
			.create()
			.parameter()
				.id("status")
				.name("vendor.checker.param.status.name")
				.description("vendor.checker.param.status.desc")
				.type(Types.VARIABLE)
				.optional()
					.create()
				.parameter()
				.id("comment")
				.name("vendor.checker.param.comment.name")
				.description("vendor.checker.param.comment.desc")
				.type(Types.BOOLEAN)
				.defaultValue(Boolean.FALSE)
			.create()
			.parameter()
				.id("addRequestId")
				.name("vendor.checker.param.addRequestId.name")
				.description("vendor.checker.param.addRequestId.desc")
				.type(Types.BOOLEAN)
				.defaultValue(Boolean.FALSE)
			.create()
			.parameter()
				.id("requestId")
				.name("vendor.checker.param.requestId.name")
				.description("vendor.checker.param.requestId.desc")
				.type(Types.VARIABLE)
				.optional()
			.create()
			.parameter()
				.id("updateColumns")
				.name("vendor.checker.param.updateColumns.name")
				.description("vendor.checker.param.updateColumns.desc")
				.type(Types.VARIABLE_ARRAY)
				.optional()
			.create()
			.contextVariable()
				.id("currentRow")
				.name("vendor.checker.param.currentRow.name")
				.type(Types.INTEGER)
			.create()
			.parameter()
				.id("condition")
				.name("vendor.checker.param.condition.name")
				.description("vendor.checker.param.condition.desc")
				.type(Types.FUNCTION)
				.optional()
			.create()
		;
	}
}
