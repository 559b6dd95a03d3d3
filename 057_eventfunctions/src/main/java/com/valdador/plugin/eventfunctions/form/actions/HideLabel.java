/*
 * Defines a form event action that targets one label. The define method writes a header with the
 * hide icon and adds a single string parameter named labelId. The annotation registers the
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
@ActionsScript(value = "dist/form/actions/HideLabel/action.js", fragments = { ActionUIFragment.FORM,
		ActionUIFragment.HISTORY })
public class HideLabel {
	
	private static final String EVENT_ACTION_ID = "eventfunctions.form.actions.HideLabel"; 
		
	@Define
	public void hideLabel(EventActionDefinitionBuilder eventAction) {
		ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.HIDE, Categories.FORM);
		// Uses the same parameter name, type and flag as ShowLabel, so the two actions take
		// identical input.
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "labelId", Types.STRING, false).create();
	}
}
