/*
 * Registers a form event action that has no parameters and no events. Its define method writes
 * only the header, with the locked icon and the form category, and the annotation pairs the action
 * with the client script at the given path.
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
@ActionsScript("dist/form/actions/BlockAcceptance/action.js")
public class BlockAcceptance {
	
	private static final String EVENT_ACTION_ID = "eventfunctions.form.actions.BlockAcceptance"; 
		
	@Define
	public void blockAcceptance(EventActionDefinitionBuilder eventAction) {
		ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.LOCKED, Categories.FORM);
	}
}
