/*
 * Declares the action that changes the document class of files and sets their indexes. It
 * registers five parameters, one context parameter, and success and failure events. Each parameter
 * passes false as its boolean argument, while AddDocumentToArchive passes true for the same index
 * and indexValue pair, which keeps the same string and function typing. The success event returns
 * oldFileIds and newFileIds as two integer arrays.
 */
package com.valdador.plugin.eventfunctions.documents.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.plugin.eventfunctions.util.ActionsUtil.EventParam;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript("dist/documents/actions/ChangeDocumentClassAndSetIndexes/action.js")
@ComponentsFormScript("dist/documents/actions/ChangeDocumentClassAndSetIndexes/pwe_dynamic_form.js")
public class ChangeDocumentClassAndSetIndexes {

	private static final String EVENT_ACTION_ID = "eventfunctions.documents.actions.ChangeDocumentClassAndSetIndexes";

	@Define
	public void changeDocumentClassAndSetIndexes(EventActionDefinitionBuilder eventAction) {

		ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.DOCUMENT2, Categories.DOCUMENTS);

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "fileIds", Types.INTEGER_ARRAY, false).create();

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "filterByDocumentClass", Types.STRING_ARRAY, false)
				.create();

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "targetDocumentClass", Types.STRING, false).create();

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "index", Types.STRING_ARRAY, false).create();

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "indexValue", Types.FUNCTION_ARRAY, false).create();

		// currentFileId is the only parameter here built through contextParameterBuilder rather
		// than parameterBuilder, and it is a single INTEGER, while fileIds is an array.
		ActionsUtil.contextParameterBuilder(eventAction, EVENT_ACTION_ID, "currentFileId", Types.INTEGER, false)
				.create();

		// The ids from before and after the change come back as two separate arrays; this class
		// declares nothing about how their entries correspond.
		ActionsUtil.eventBuilder(eventAction, EVENT_ACTION_ID, "success",
				new EventParam("oldFileIds", Types.INTEGER_ARRAY, true),
				new EventParam("newFileIds", Types.INTEGER_ARRAY, true));

		ActionsUtil.eventBuilder(eventAction, EVENT_ACTION_ID, "failure");
	}

}
