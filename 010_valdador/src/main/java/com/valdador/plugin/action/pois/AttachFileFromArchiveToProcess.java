/*
 * Declares an action, limited to the variable destination, that takes one string parameter. Its
 * behaviour is supplied by the linked script, and the class adds only the metadata.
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
@ActionsScript("scripts/actions/attach_file_from_archive_to_process.js")
public class AttachFileFromArchiveToProcess {
	
	/**
	 * Fills the supplied builder and keeps no state. The definition is fixed and takes no runtime
	 * input.
	 */
	@Define
	public void action(ActionDefinitionBuilder action) {
		// The parameter id and name key both start with the action id, and the name key ends in
		// .name. The detach action follows the same layout.
		action.id("attach-file-from-archive-to-process")
			.name("attach-file-from-archive-to-process.name")
			.description("attach-file-from-archive-to-process.desc")
			.icon(SilkIconPack.PAGE_ATTACH)
			.category(Categories.CUSTOM_ELECTROLUX)
			.destination(ActionDestination.variable())
			.parameter()
				.id("attach-file-from-archive-to-process.docclassname")
				.name("attach-file-from-archive-to-process.docclassname.name")
				.type(Types.STRING)
				.create();
	}

}
