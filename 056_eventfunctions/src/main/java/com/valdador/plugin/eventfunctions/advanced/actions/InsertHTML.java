/*
 * Describes an event action to a builder: the @Define method sets its header with a plus icon and
 * the advanced category, then adds three string parameters. The class annotations tie it to a
 * client action script for the form, mobile form and history fragments, and to a dynamic form
 * script.
 */
package com.valdador.plugin.eventfunctions.advanced.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.ActionUIFragment;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript(value = "dist/advanced/actions/InsertHTML/action.js", fragments = {
		ActionUIFragment.FORM, ActionUIFragment.FORM_MOBILE, ActionUIFragment.HISTORY
})
@ComponentsFormScript("dist/advanced/actions/InsertHTML/pwe_dynamic_form.js")
public class InsertHTML {

	// Passed to every ActionsUtil call so the header and each parameter are keyed under the same
	// action identifier.
	private static final String EVENT_ACTION_ID = "eventfunctions.advanced.actions.InsertHTML";

	@Define
	public void insertHTML(EventActionDefinitionBuilder eventAction) {
		ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.PLUS_SYMBOL, Categories.ADVANCED);
		
		// Only elementId uses the overload without the trailing boolean flag, while html and
		// location pass false for it.
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "html", Types.STRING, false).create();
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "elementId", Types.STRING).create();
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "location", Types.STRING, false).create();
	}
	
}
