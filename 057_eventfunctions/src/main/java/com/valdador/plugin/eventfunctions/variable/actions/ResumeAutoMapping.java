/*
 * Registers a variable-category event action that takes one parameter named variableDc, typed as a
 * variable array, backed by its own client script. The @Define method builds the header with a
 * check-symbol icon and then the parameter. Both calls use the identifier constant.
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
@ActionsScript("dist/variable/actions/ResumeAutoMapping/action.js")
public class ResumeAutoMapping {

    /**
     * Keys both builder calls, so the header and the parameter stay under one identifier.
     */
    private static final String EVENT_ACTION_ID = "eventfunctions.variable.actions.ResumeAutoMapping";

    @Define
    public void resumeAutoMapping(EventActionDefinitionBuilder eventAction) {
        ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.CHECK_SYMBOL, Categories.VARIABLE);

        // Same parameter name, type and flag as SuspendAutoMapping and SyncDataChooserMappings.
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "variableDc", Types.VARIABLE_ARRAY, false)
                .create();
    }

}
