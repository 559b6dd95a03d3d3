/*
 * Describes a form event action to the framework. The define method fills the supplied builder
 * with three things, all keyed by one shared id: a header, a string parameter naming the accept
 * button, and a failure event that carries error messages.
 */
package com.valdador.plugin.eventfunctions.form.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript("dist/form/actions/AcceptActivity/action.js")
public class AcceptActivity {
	
	/**
	 * Matches the fully qualified class name only because it was typed that way, so renaming or
	 * moving the class leaves this string unchanged.
	 */
	private static final String EVENT_ACTION_ID = "eventfunctions.form.actions.AcceptActivity"; 
		
	@Define
	public void acceptActivity(EventActionDefinitionBuilder eventAction) {
		ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.CHECK_SYMBOL, Categories.FORM);
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "acceptButtonId", Types.STRING, true).create();
		ActionsUtil.eventBuilder(eventAction, EVENT_ACTION_ID, "failure",
				new ActionsUtil.EventParam("errorMessages", Types.STRING_ARRAY, true));
	}
}
