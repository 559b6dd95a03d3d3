/*
 * Declares the action for detaching documents from a process. It has the same shape as
 * AttachDocumentToProcess: one INTEGER_ARRAY fileId parameter and a success event returning a
 * fileId of that type, with no failure event. Only the id, the script path and the method name
 * differ between the two classes.
 */
package com.valdador.plugin.eventfunctions.documents.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.plugin.eventfunctions.util.ActionsUtil.EventParam;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript("dist/documents/actions/DetachDocumentFromProcess/action.js")
public class DetachDocumentFromProcess {

	private static final String EVENT_ACTION_ID = "eventfunctions.documents.actions.DetachDocumentFromProcess";

	@Define
	public void detachDocumentFromProcess(EventActionDefinitionBuilder eventAction) {

		ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.DOCUMENT, Categories.DOCUMENTS);

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "fileId", Types.INTEGER_ARRAY, true).create();

		// The success event reuses the input's name and type, so the fileId it returns has the
		// same form as the one passed in.
		ActionsUtil.eventBuilder(eventAction, EVENT_ACTION_ID, "success",
				new EventParam("fileId", Types.INTEGER_ARRAY, true));
	}

}
