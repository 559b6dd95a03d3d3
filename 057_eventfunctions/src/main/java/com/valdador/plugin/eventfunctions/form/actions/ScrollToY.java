/*
 * Defines a form event action with two parameters: an integer positionY and a string
 * scrollingBehavior. The define method writes the header first and then adds both parameters. The
 * class carries two scripts: the action script, loaded in the form and history fragments, and a
 * second script registered through the components-form annotation.
 */
package com.valdador.plugin.eventfunctions.form.actions;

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
@ActionsScript(value = "dist/form/actions/ScrollToY/action.js", fragments = { ActionUIFragment.FORM,
		ActionUIFragment.HISTORY})
@ComponentsFormScript("dist/form/actions/ScrollToY/pwe_dynamic_form.js")
public class ScrollToY {

    // Equals the fully qualified class name, and the header and both parameters share it as their
    // key.
    private static final String EVENT_ACTION_ID = "eventfunctions.form.actions.ScrollToY"; 

	@Define
	public void scrollToY(EventActionDefinitionBuilder eventAction) {

        ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.DOWN, Categories.FORM);
		// Uses the shorter overload, with no flags.
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "positionY", Types.INTEGER).create();
		// Uses the longest overload, supplying two flags plus the string auto, which is the only
		// literal value any parameter in these actions carries.
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID,"scrollingBehavior", Types.STRING, true, false, "auto").create();
	}
}
