/*
 * Describes an event action to a builder: the @Define method sets its header with a document icon
 * and the documents category, declares eight parameters, and then a success event carrying five
 * typed values. The annotations attach its action script and its dynamic form script.
 */
package com.valdador.plugin.eventfunctions.documents.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript("dist/documents/actions/AttachDocumentFromDiskForm/action.js")
@ComponentsFormScript("dist/documents/actions/AttachDocumentFromDiskForm/pwe_dynamic_form.js")
public class AttachDocumentFromDiskForm {
	
	/**
	 * Shared key for the header, every parameter and the success event declared below.
	 */
	private static final String EVENT_ACTION_ID = "eventfunctions.documents.actions.AttachDocumentFromDiskForm";
	
	@Define
	public void attachDocumentFromDiskForm(EventActionDefinitionBuilder eventAction) {
		ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.DOCUMENT, Categories.DOCUMENTS);
		// Each of the three boolean parameters passes true and false as flags plus a default
		// value: showIndexes defaults to false, while checkRights and autoSelectFirst default to
		// true.
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "showIndexes", Types.BOOLEAN, true, false, Boolean.valueOf(false)).create();
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "checkRights", Types.BOOLEAN, true, false, Boolean.valueOf(true)).create();
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "autoSelectFirst", Types.BOOLEAN, true, false, Boolean.valueOf(true)).create();
		// documentClassNameList, defaultClassName, fileDescription and acceptedExtensions pass
		// true for both flags and supply no default value.
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "documentClassNameList", Types.STRING_ARRAY, true, true).create();
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "defaultClassName", Types.STRING, true, true).create();
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "fileDescription", Types.STRING, true, true).create();
		// Unlike the booleans, savingAsNewVersion is a string parameter whose default is the
		// literal FalseAndEditable.
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "savingAsNewVersion", Types.STRING, true, false, "FalseAndEditable").create();
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "acceptedExtensions", Types.STRING_ARRAY, true, true).create();
		// The success event lists its five parameters in order, each passed true: two integer ids
		// and three strings.
		ActionsUtil.eventBuilder(eventAction, EVENT_ACTION_ID, "success",
				new ActionsUtil.EventParam("fileId", Types.INTEGER, true),
				new ActionsUtil.EventParam("fileName", Types.STRING, true), 
				new ActionsUtil.EventParam("documentClassId", Types.INTEGER, true),
				new ActionsUtil.EventParam("documentClassName", Types.STRING, true),
				new ActionsUtil.EventParam("description", Types.STRING, true));
	}

}
