/*
 * Declares a form action through a builder: its id, name and description keys, icon, category, a
 * variable destination and one string parameter. The client-side behaviour comes from the script
 * named on the class.
 */
package com.valdador.plugin.plichta.actions;

import com.valdador.plugin.plichta.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("scripts/actions/fieldMessage.js")
public class FieldMessage {

	@Define
	public void action(ActionDefinitionBuilder action) {
		// The calls after parameter() set the id "message", its name and description keys and its
		// string type.
		action.id("field-message")
			  .name("action.field-message.name")
			  .description("action.field-message.desc")
			  .icon(SilkIconPack.FEED)
		      .category(Categories.PLICHTA)
		      .destination(ActionDestination.variable())
		      .parameter()
		      .id("message")
		      .name("action.field-message.variables.name")
		      .description("action.field-message.variables.desc")
		      .type(Types.STRING)
		      .create();
	}
}
