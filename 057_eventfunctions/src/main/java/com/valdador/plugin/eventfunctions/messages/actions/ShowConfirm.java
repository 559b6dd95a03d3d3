/*
 * Registers a messages-category event action that takes a title and a message and declares two
 * events, yes and no. The referenced action.js supplies its behaviour in the form and history
 * fragments.
 */
package com.valdador.plugin.eventfunctions.messages.actions;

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
@ActionsScript(value = "dist/messages/actions/ShowConfirm/action.js",
        fragments = {ActionUIFragment.FORM, ActionUIFragment.HISTORY})
public class ShowConfirm {

    // Identifier shared by the header, parameter and event registrations below; each must use the
    // same value to belong to this action.
    private static final String EVENT_ACTION_ID = "eventfunctions.messages.actions.ShowConfirm";

    @Define
    public void showConfirm(EventActionDefinitionBuilder eventAction) {
        ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.SHOW, Categories.MESSAGES);
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "title", Types.STRING, false).create();
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "message", Types.STRING, false).create();
        // Unlike ShowAlert and ShowMessage, this action also declares events, one per answer, and
        // they are registered after the parameters.
        ActionsUtil.eventBuilder(eventAction, EVENT_ACTION_ID, "yes");
        ActionsUtil.eventBuilder(eventAction, EVENT_ACTION_ID, "no");
    }
}
