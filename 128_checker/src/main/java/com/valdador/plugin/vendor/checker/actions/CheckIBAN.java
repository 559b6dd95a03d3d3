/*
 * Declares the workflow action vendor.checker.check-iban.action, which takes one nip_regon string
 * and one iban string, an optional date, and optional status and requestId variables. The class
 * keeps no state. The framework hands the annotated method a builder, and the method fills it in
 * one fluent chain. The Java code here only describes the action and performs no check itself.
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
 * The two script annotations give the action script and the form script as plain path literals.
 * Nothing checks these strings at compile time, so moving or renaming those files must be matched
 * here by hand.
 */
@Actions
@ActionsScript("scripts/actions/check-iban.js")
@ComponentsFormScript("scripts/dpwe/check-iban-action-form.js")
public class CheckIBAN {

	/**
	 * Configures the builder it is given and returns nothing. It stores no state, so calling it
	 * again repeats the same definition on the new builder.
	 */
	@Define
	public void definition(ActionDefinitionBuilder action) {
		// Each parameter() opens a sub-builder, and create() must close it before the next one
		// starts. Parameters are declared in the order nip_regon, iban, date, status, comment,
		// addRequestId, requestId. Both boolean flags default to false, and date, status and
		// requestId are optional.
		action
			.id("vendor.checker.check-iban.action")
			.name("action.vendor.checker.check-iban.name")
			.description("action.vendor.checker.check-iban.desc")
			.category(Categories.VENDOR)
			.icon(SilkIconPack.XHTML_VALID)
			.destination(
				ActionDestination.button(false),
				ActionDestination.variable()
			)
			.parameter()
				.id("nip_regon")
				.name("vendor.checker.param.nip.name")
				.description("vendor.checker.param.nip.desc")
				.type(Types.STRING)
			.create()
			.parameter()
				.id("iban")
				.name("vendor.checker.param.iban.name")
				.description("vendor.checker.param.iban.desc")
				.type(Types.STRING)
			.create()
			.parameter()
				.id("date")
				.name("vendor.checker.param.date.name")
				.description("vendor.checker.param.date.desc")
				.type(Types.DATE)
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
		;
	}
}
