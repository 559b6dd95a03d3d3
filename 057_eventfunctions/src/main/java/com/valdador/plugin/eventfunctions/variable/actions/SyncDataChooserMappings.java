/*
 * Registers a variable-category event action that takes a variable array named variableDc and is
 * backed by its own client script. The @Define method builds the header with a process icon and
 * then adds that one parameter. Both calls are keyed by the identifier constant.
 */
package com.valdador.plugin.eventfunctions.variable.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript("dist/variable/actions/SyncDataChooserMappings/action.js")
public class SyncDataChooserMappings {

    /**
     * Passed to both builder calls, so header and parameter share one identifier.
     */
    private static final String EVENT_ACTION_ID = "eventfunctions.variable.actions.SyncDataChooserMappings";

    @Define
    public void syncDataChooserMappings(EventActionDefinitionBuilder eventAction) {
        ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.PROCESS, Categories.VARIABLE);

        // Same parameter shape as the suspend and resume mapping actions: a variable array with
        // the trailing false argument.
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "variableDc", Types.VARIABLE_ARRAY, false)
                .create();
    }

}
