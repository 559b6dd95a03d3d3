/*
 * Defines an action, limited to the variable destination, that takes one string parameter.
 * Processing happens in the linked script.
 */
package com.valdador.plugin.action.iso;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("scripts/actions/set_approvers_for_system.js")
public class SetApproversForSystem {

	/**
	 * Builder-only definition with no state. create() closes the single parameter and ends the
	 * chain.
	 */
	@Define
	public void action(ActionDefinitionBuilder action) {
		// Mirrors the section variant. The ids, keys and script name differ only by the word
		// system, so changes to one usually belong in both.
		action.id("set-approvers-for-system")
			.name("set-approvers-for-system.name")
			.description("set-approvers-for-system.desc")
			.icon(SilkIconPack.TABLE)
			.category(Categories.CUSTOM_ELECTROLUX)
			.destination(ActionDestination.variable())
			.parameter()
				.id("set-approvers-for-system.variable_set_id")
				.name("set-approvers-for-system.variable_set_id.name")
				.type(Types.STRING)
				.create();
	}

}
