/*
 * Defines a form event action that accepts button ids. The define method writes a header with the
 * show icon and adds one string-array parameter. The annotation loads the action's script in both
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
@ActionsScript(value = "dist/form/actions/ShowButton/action.js", fragments = { ActionUIFragment.FORM,
		ActionUIFragment.HISTORY })
public class ShowButton {
	
	// Equals the fully qualified class name, and both builder calls below are keyed on it.
	private static final String EVENT_ACTION_ID = "eventfunctions.form.actions.ShowButton"; 
		
	@Define
	public void showButton(EventActionDefinitionBuilder eventAction) {
		ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.SHOW, Categories.FORM);
		// Passes false as the trailing flag, the same as the hide counterpart's list parameter.
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "buttonId", Types.STRING_ARRAY, false).create();
	}
}
