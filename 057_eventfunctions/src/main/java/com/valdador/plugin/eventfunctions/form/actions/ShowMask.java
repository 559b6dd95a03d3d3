/*
 * Defines a form event action that takes one text value. The define method writes a header with
 * the show icon and adds a string parameter named message. The annotation registers the action's
 * script in the form and history fragments.
 */
package com.valdador.plugin.eventfunctions.form.actions;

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
@ActionsScript(value = "dist/form/actions/ShowMask/action.js", fragments = { ActionUIFragment.FORM,
		ActionUIFragment.HISTORY })
public class ShowMask {
	
	// Equals the fully qualified class name and keys both builder calls below.
	private static final String EVENT_ACTION_ID = "eventfunctions.form.actions.ShowMask"; 
		
	@Define
	public void showMask(EventActionDefinitionBuilder eventAction) {
		ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.SHOW, Categories.FORM);
		// A plain string with the same trailing false flag used by the label and button parameters
		// in these actions.
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "message", Types.STRING, false).create();
	}
}
