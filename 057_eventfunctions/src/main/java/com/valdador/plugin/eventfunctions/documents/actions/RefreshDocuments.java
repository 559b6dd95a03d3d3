/*
 * Declares the refresh-documents action with a header only: the REFRESH icon and the DOCUMENTS
 * category. It takes no parameters and declares no events, so all its behaviour lies in the action
 * script, which is attached with the FORM and HISTORY fragments.
 */
package com.valdador.plugin.eventfunctions.documents.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.ActionUIFragment;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript( value="dist/documents/actions/RefreshDocuments/action.js",
				fragments = {ActionUIFragment.FORM, ActionUIFragment.HISTORY} )
public class RefreshDocuments {

	private static final String EVENT_ACTION_ID = "eventfunctions.documents.actions.RefreshDocuments";

	@Define
	public void refreshDocuments(EventActionDefinitionBuilder eventAction) {

		// This header call is the entire definition; parameters or events would be added as
		// further ActionsUtil calls after it, as in the other actions.
		ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.REFRESH, Categories.DOCUMENTS);
	}

}
