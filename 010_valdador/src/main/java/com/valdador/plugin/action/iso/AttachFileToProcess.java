/*
 * Registers an action that offers itself both as a variable destination and as a button, and takes
 * one string parameter. Its logic comes from the linked script, and the class adds only the
 * definition.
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
@ActionsScript("scripts/actions/attach_file_to_process.js")
public class AttachFileToProcess {

	/**
	 * Invoked by the framework with the builder. The class has no fields, so the definition is the
	 * same each time it is built.
	 */
	@Define
	public void action(ActionDefinitionBuilder action) {
		// The parameter id keeps the full dotted string, including the action id. Its name key
		// adds an extra leading segment, so the id and the name do not follow the same pattern.
		action.id("attach-file-to-process")
			.name("attach-file-to-process.name")
			.description("attach-file-to-process.desc")
			.icon(SilkIconPack.PAGE_ATTACH)
			.category(Categories.CUSTOM_ELECTROLUX)
			.destination(ActionDestination.variable(), ActionDestination.button(false))
			.parameter()
				.id("attach-file-to-process.docclassname")
				.name("action.attach-file-to-process.docclassname.name")
				.type(Types.STRING)
				.create();
	}

}
