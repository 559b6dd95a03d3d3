/*
 * Declares a form event action with no parameters. Its define method writes only the header, using
 * the refresh icon and the form category, and the annotation points to its client script.
 */
package com.valdador.plugin.eventfunctions.form.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript("dist/form/actions/RefreshForm/action.js")
public class RefreshForm {
	
	/**
	 * Spelled as the fully qualified class name and passed as the header's id.
	 */
	private static final String EVENT_ACTION_ID = "eventfunctions.form.actions.RefreshForm"; 
		
	@Define
	public void refreshForm(EventActionDefinitionBuilder eventAction) {
		ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.REFRESH, Categories.FORM);
	}
}
