/*
 * Registers an event action in the messages category that takes a title and a content string. Its
 * behaviour comes from the referenced action.js, which is loaded for the form and history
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
@ActionsScript(value = "dist/messages/actions/ShowAlert/action.js",
        fragments = {ActionUIFragment.FORM, ActionUIFragment.HISTORY})
public class ShowAlert {

    // Identifier passed to every ActionsUtil call, so the header and both parameters attach to
    // this action rather than another.
    private static final String EVENT_ACTION_ID = "eventfunctions.messages.actions.ShowAlert";

    @Define
    public void showAlert(EventActionDefinitionBuilder eventAction) {
        // The header comes first and sets the SHOW icon and the MESSAGES category before any
        // parameter is declared.
        ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.SHOW, Categories.MESSAGES);
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "title", Types.STRING, false).create();
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "content", Types.STRING, false).create();
    }
}
