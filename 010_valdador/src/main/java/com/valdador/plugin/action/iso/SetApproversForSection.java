/*
 * Defines an action, limited to the variable destination, that takes one string parameter. The
 * work itself is left to the linked script.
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
@ActionsScript("scripts/actions/set_approvers_for_section.js")
public class SetApproversForSection {

	/**
	 * Only fills in the builder and keeps no state. The parameter must be closed with create()
	 * before the definition is complete.
	 */
	@Define
	public void action(ActionDefinitionBuilder action) {
		// Same shape as the system variant. Only the id prefix and the script differ, so keep the
		// two key sets in step when renaming.
		action.id("set-approvers-for-section")
			.name("set-approvers-for-section.name")
			.description("set-approvers-for-section.desc")
			.icon(SilkIconPack.TABLE)
			.category(Categories.CUSTOM_ELECTROLUX)
			.destination(ActionDestination.variable())
			.parameter()
				.id("set-approvers-for-section.variable_set_id")
				.name("set-approvers-for-section.variable_set_id.name")
				.type(Types.STRING)
				.create();
	}

}
