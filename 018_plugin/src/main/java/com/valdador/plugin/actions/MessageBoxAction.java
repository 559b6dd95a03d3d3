/*
 * Declares a button action through the annotated builder with three string parameters: title, text
 * and action_name. The behavior that uses them at run time lives in the script named by
 * @ActionsScript, not in this class.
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
@ActionsScript("scripts/actions/rekeep-message-box-callback.js")
public class MessageBoxAction {
	@Define
	public void action(ActionDefinitionBuilder action) {
		action.id("rekeep-message-box-action")
			.name("rekeep-message-box-action.name")
			.description("rekeep-message-box-action.desc")
			.icon(SilkIconPack.COMMENTS)
			.category(Categories.CUSTOM_REKEEP)
			.destination(ActionDestination.button(true))
			.parameter()
				.id("title")
				.name("title.name")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("text")
				.name("text.name")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("action_name")
				.name("action_name.name")
				.type(Types.STRING)
				.create();
	}
}
