/*
 * Declares a parameterless form event action whose define method writes only the header, using the
 * unlocked icon and the form category. The annotation names its client script and lists no
 * fragments.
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
@ActionsScript("dist/form/actions/UnblockAcceptance/action.js")
public class UnblockAcceptance {
	
	/**
	 * Repeats the class's full name, so keep it in step with the package and class.
	 */
	private static final String EVENT_ACTION_ID = "eventfunctions.form.actions.UnblockAcceptance"; 
		
	@Define
	public void unblockAcceptance(EventActionDefinitionBuilder eventAction) {
		ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.UNLOCKED, Categories.FORM);
	}
}
