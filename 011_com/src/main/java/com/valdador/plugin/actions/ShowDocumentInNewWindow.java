/*
 * Registers the "show-document-in-new-window" action, whose client-side behaviour comes from the
 * script named in the annotation. The @Define method gives the builder localized name and
 * description keys, a page icon and the documents category. Unlike a variable-only action, it can
 * target either a form or a variable. It declares a single string parameter, "klasa-dokumentu",
 * whose definition create() completes.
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
@ActionsScript("actions/show_document_in_new_window.js")
public class ShowDocumentInNewWindow {
	
	@Define
	public void action(ActionDefinitionBuilder action) {
		action.id("show-document-in-new-window")
			.name("action.show-document-in-new-window.name")
			.description("action.show-document-in-new-window.desc")
			.icon(SilkIconPack.PAGE)
			.category(Categories.DOCUMENTS)
			.destination(ActionDestination.form(), ActionDestination.variable())
			.parameter()
				.id("klasa-dokumentu")
				.name("action.show-document-in-new-window.param.klasa-dokumentu.name")
				.type(Types.STRING)
				.create();
	}
	
}
