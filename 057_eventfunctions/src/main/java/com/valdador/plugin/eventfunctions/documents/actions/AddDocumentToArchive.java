/*
 * Declares the action that adds a document to the archive: a header in the DOCUMENTS category,
 * twelve parameters, and success and failure events. The parameters cover the content (source,
 * base64Input), the document class, name and description, index names and values, the
 * save-as-new-version mode and ids, and two boolean switches. The success event returns the file
 * id and the document class name, and the failure event returns an error message, so later actions
 * can read either outcome.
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
@ActionsScript("dist/documents/actions/AddDocumentToArchive/action.js")
@ComponentsFormScript("dist/documents/actions/AddDocumentToArchive/pwe_dynamic_form.js")
public class AddDocumentToArchive {

	private static final String EVENT_ACTION_ID = "eventfunctions.documents.actions.AddDocumentToArchive";

	@Define
	public void addDocumentToArchive(EventActionDefinitionBuilder eventAction) {

		ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.DOCUMENT, Categories.DOCUMENTS);

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "source", Types.STRING, true).create();

		// base64Input, documentClass and documentDescription pass a second flag that source and
		// documentName do not; ActionsUtil defines what that flag means.
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "base64Input", Types.STRING, true, true).create();

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "documentClass", Types.STRING, true, true).create();

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "documentName", Types.STRING, true).create();

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "documentDescription", Types.STRING, true, true)
				.create();

		// Index names are plain strings, while indexValue is FUNCTION_ARRAY, so each value is
		// declared as a function type rather than a literal.
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "index", Types.STRING_ARRAY, true).create();

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "indexValue", Types.FUNCTION_ARRAY, true).create();

		// The mode is a free string; the file id and document id below are INTEGER parameters that
		// carry the same extra flag as base64Input.
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "saveAsNewVersionMode", Types.STRING, true).create();

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "saveAsNewVersionFileId", Types.INTEGER, true, true)
				.create();

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "saveAsNewVersionDocumentId", Types.INTEGER, true,
				true).create();

		// Both switches pass a trailing false, as saveFormAfterActionExecution does in
		// ExecuteDatasource.
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "executeDocumentClassActions", Types.BOOLEAN, true,
				false, false).create();

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "attachDocumentToProcess", Types.BOOLEAN, true,
				false, false).create();

		// Here fileId is a single INTEGER, while AttachDocumentToProcess and
		// DetachDocumentFromProcess declare fileId as INTEGER_ARRAY.
		ActionsUtil.eventBuilder(eventAction, EVENT_ACTION_ID, "success", new EventParam("fileId", Types.INTEGER, true),
				new EventParam("documentClassName", Types.STRING, true));

		ActionsUtil.eventBuilder(eventAction, EVENT_ACTION_ID, "failure",
				new EventParam("errorMessage", Types.STRING, true));
	}

}
