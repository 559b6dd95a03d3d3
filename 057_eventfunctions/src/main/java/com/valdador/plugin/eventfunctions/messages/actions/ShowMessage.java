/*
 * Registers a messages-category event action with an info-circle icon that takes a message text, a
 * message type and a hide time. Besides its action.js for the form and history fragments, it names
 * a separate dynamic-form component script.
 */
package com.valdador.plugin.eventfunctions.messages.actions;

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
@ActionsScript(value = "dist/messages/actions/ShowMessage/action.js",
        fragments = {ActionUIFragment.FORM, ActionUIFragment.HISTORY})
@ComponentsFormScript("dist/messages/actions/ShowMessage/pwe_dynamic_form.js")
public class ShowMessage {

    // Identifier used for the header and every parameter, tying them to this single action.
    private static final String EVENT_ACTION_ID = "eventfunctions.messages.actions.ShowMessage";

    @Define
    public void showMessage(EventActionDefinitionBuilder eventAction) {
        ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.INFO_CIRCLE, Categories.MESSAGES);
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "message", Types.STRING, false).create();
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "messageType", Types.STRING, false).create();
        // hideTime is declared as INTEGER, the only parameter of this action that is not a string.
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "hideTime", Types.INTEGER, false).create();
    }
}
