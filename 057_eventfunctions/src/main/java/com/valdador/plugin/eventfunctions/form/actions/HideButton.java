/*
 * Defines a form event action that takes a list of button ids. The define method writes the shared
 * header, then adds one string-array parameter. The annotation loads the action's script in both
 * the form and the history fragments.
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
@ActionsScript(value = "dist/form/actions/HideButton/action.js", fragments = { ActionUIFragment.FORM,
		ActionUIFragment.HISTORY })
public class HideButton {
	
	// Equals the fully qualified class name, and both builder calls below are keyed on it.
	private static final String EVENT_ACTION_ID = "eventfunctions.form.actions.HideButton"; 
		
	@Define
	public void hideButton(EventActionDefinitionBuilder eventAction) {
		
		ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.STOP_SYMBOL, Categories.FORM);
		// Passes false as the trailing flag, where AcceptActivity passes true for its button
		// parameter.
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "buttonIds", Types.STRING_ARRAY, false).create();
	}
}
