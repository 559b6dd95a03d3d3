/*
 * Declares the action that changes the shown document: a header in the DOCUMENTS category and one
 * INTEGER documentId parameter. It declares no events, so nothing is chained on success or
 * failure; the action script with the FORM and HISTORY fragments does the runtime work.
 */
package com.valdador.plugin.eventfunctions.documents.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.ActionUIFragment;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript( value="dist/documents/actions/ChangeShownDocument/action.js",
				fragments = {ActionUIFragment.FORM, ActionUIFragment.HISTORY} )
public class ChangeShownDocument {

	private static final String EVENT_ACTION_ID = "eventfunctions.documents.actions.ChangeShownDocument";

	@Define
	public void changeShownDocument(EventActionDefinitionBuilder eventAction) {

		ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.DOCUMENT, Categories.DOCUMENTS);

		// A single INTEGER rather than an array, unlike the fileId inputs of the attach and detach
		// actions, so each call takes one document id.
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "documentId", Types.INTEGER, false).create();
	}

}
