/*
 * Defines a form event action that targets one label. The define method writes a header with the
 * show icon and adds a single string parameter named labelId. The annotation registers the
 * action's script for both the form and history fragments.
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
@ActionsScript(value = "dist/form/actions/ShowLabel/action.js", fragments = { ActionUIFragment.FORM,
		ActionUIFragment.HISTORY })
public class ShowLabel {
	
	private static final String EVENT_ACTION_ID = "eventfunctions.form.actions.ShowLabel"; 
		
	@Define
	public void showLabel(EventActionDefinitionBuilder eventAction) {
		ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.SHOW, Categories.FORM);
		// Uses the same name, type and flag as HideLabel's parameter, so either action accepts the
		// same label id.
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "labelId", Types.STRING, false).create();
	}
}
