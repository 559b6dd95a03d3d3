/*
 * Declares an action, limited to the variable destination, that takes one string parameter. The
 * removal itself is done in the linked script.
 */
package com.valdador.plugin.action.pois;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("scripts/actions/detach_file_from_process.js")
public class DetachFileFromProcess {

	/**
	 * Builder-only definition. The chain must end with create() so that the single parameter is
	 * recorded.
	 */
	@Define
	public void action(ActionDefinitionBuilder action) {
		// Uses the same icon and parameter layout as the attach actions, so it follows their key
		// pattern.
		action.id("detach-file-from-process")
			.name("detach-file-from-process.name")
			.description("detach-file-from-process.desc")
			.icon(SilkIconPack.PAGE_ATTACH)
			.category(Categories.CUSTOM_ELECTROLUX)
			.destination(ActionDestination.variable())
			.parameter()
				.id("detach-file-from-process.docclassname")
				.name("detach-file-from-process.docclassname.name")
				.type(Types.STRING)
				.create();
	}

}
