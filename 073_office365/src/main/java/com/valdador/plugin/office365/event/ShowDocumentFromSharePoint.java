/*
 * Registers an event action that shows a document from SharePoint, taking the file URL as a single
 * string parameter. The action script is attached to the form, mobile form and history fragments,
 * so the same action is offered in all three views. Its id is private and serves only as the
 * prefix for the action's translation keys.
 */
package com.valdador.plugin.office365.event;

import com.valdador.plugin.office365.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.ActionUIFragment;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript(
        value = "dist/office365/event/ShowDocumentFromSharePoint/action.js",
        fragments = {
                ActionUIFragment.FORM,
                ActionUIFragment.FORM_MOBILE,
                ActionUIFragment.HISTORY
        }
)
public class ShowDocumentFromSharePoint {

    private static final String EVENT_ACTION_ID = "office365.event.ShowDocumentFromSharePoint";

    @Define
    public void showDocumentFromSharePoint(EventActionDefinitionBuilder builder) {
        // Unlike the explorer action, this definition declares no events, so it has no success or
        // failure outcome.
        builder.id(EVENT_ACTION_ID)
                .name(EVENT_ACTION_ID + ".name")
                .description(EVENT_ACTION_ID + ".desc")
                .icon(DivanteIcon.DOCUMENT)
                .category(Categories.PLUS_OFFICE365_INTEGRATOR)
                .parameter()
                .id("sharePointFileUrl")
                .name(EVENT_ACTION_ID + ".param.sharePointFileUrl.name")
                .description(EVENT_ACTION_ID + ".param.sharePointFileUrl.desc")
                .type(Types.STRING)
                .create();
    }
}
