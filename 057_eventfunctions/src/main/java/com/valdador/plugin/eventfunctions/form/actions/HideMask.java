/*
 * Defines a parameterless form event action with the hide icon and the form category. The
 * annotation registers its client script for the form and history fragments.
 */
package com.valdador.plugin.eventfunctions.form.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.ActionUIFragment;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript(value = "dist/form/actions/HideMask/action.js", fragments = { ActionUIFragment.FORM,
		ActionUIFragment.HISTORY })
public class HideMask {
	
	// Holds the fully qualified class name, and it is the only identifier this method hands to the
	// builder.
	private static final String EVENT_ACTION_ID = "eventfunctions.form.actions.HideMask"; 
		
	@Define
	public void showMask(EventActionDefinitionBuilder eventAction) {
		ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.HIDE, Categories.FORM);
	}
}
