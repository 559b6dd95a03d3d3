/*
 * Registers a form event action that opens a SharePoint directory browser, declared through the
 * platform's builder and backed by the annotated action and form scripts. The definition carries
 * four parameters and two outcome events: success, with a tableStore property, and failure, with
 * an errorMessage property. All names and descriptions are translation keys built from the action
 * id.
 */
package com.valdador.plugin.office365.event;

import com.valdador.plugin.office365.Categories;
import com.valdador.plugin.office365.enums.SharePointExplorerDisplayMode;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.ActionUIFragment;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript(
        value = "dist/office365/event/SharePointExplorer/action.js",
        fragments = ActionUIFragment.FORM
)
@ComponentsFormScript("dist/office365/event/SharePointExplorer/pwe_dynamic_form.js")
public class SharePointExplorer {

    /**
     * Public so other code can refer to the action, and it also prefixes every translation key
     * below.
     */
    public static final String EVENT_ACTION_ID = "office365.event.SharePointExplorer";

    @Define
    public void sharePointExplorer(EventActionDefinitionBuilder eventAction) {
        // Each parameter() section is ended by create() before the next parameter() begins, so
        // adding a parameter means inserting a complete parameter()…create() block.
        eventAction.id(EVENT_ACTION_ID)
                .name(EVENT_ACTION_ID + ".name")
                .description(EVENT_ACTION_ID + ".desc")
                .category(Categories.PLUS_OFFICE365_INTEGRATOR)
                .icon(DivanteIcon.FOLDER_OPEN)
                .parameter()
                .id("referenceDirectoryUrl")
                .name(EVENT_ACTION_ID + ".param.referenceDirectoryUrl.name")
                .description(EVENT_ACTION_ID + ".param.referenceDirectoryUrl.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("displayMode")
                .name(EVENT_ACTION_ID + ".param.displayMode.name")
                .description(EVENT_ACTION_ID + ".param.displayMode.desc")
                .type(Types.STRING)
                .defaultValue(SharePointExplorerDisplayMode.ALL.name())
                .create()
                .parameter()
                .id("executeAsLoggedUser")
                .name(EVENT_ACTION_ID + ".param.executeAsLoggedUser.name")
                .description(EVENT_ACTION_ID + ".param.executeAsLoggedUser.desc")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()
                .parameter()
                .id("allowMultipleSelection")
                .name(EVENT_ACTION_ID + ".param.allowMultipleSelection.name")
                .description(EVENT_ACTION_ID + ".param.allowMultipleSelection.desc")
                .type(Types.BOOLEAN)
                .defaultValue(true)
                .create()
                .event("success")
                .description(EVENT_ACTION_ID + ".events.success.desc")
                .property("tableStore")
                .name(EVENT_ACTION_ID + ".events.success.param.tableStore.name")
                .description(EVENT_ACTION_ID + ".events.success.param.tableStore.desc")
                .type(Types.STRING)
                .event("failure")
                .description(EVENT_ACTION_ID + ".events.failure.desc")
                .property("errorMessage")
                .name(EVENT_ACTION_ID + ".events.failure.param.errorMessage.name")
                .description(EVENT_ACTION_ID + ".events.failure.param.errorMessage.desc")
                .type(Types.STRING);
    }
}
