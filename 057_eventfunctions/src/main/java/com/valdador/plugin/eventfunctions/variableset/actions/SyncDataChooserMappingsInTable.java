/*
 * Defines an event action in the variable set category, with the process icon, whose action.js
 * script takes a tableId, a list of variables, an integer rowNo and a function condition, plus a
 * currentRow context parameter. The @Define method adds the header, then the four inputs, then the
 * context entry, each under the same identifier.
 */
package com.valdador.plugin.eventfunctions.variableset.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript(
        value = "dist/variableset/actions/SyncDataChooserMappingsInTable/action.js"
)
public class SyncDataChooserMappingsInTable {
    private static final String EVENT_ACTION_ID = "eventfunctions.variableset.actions.SyncDataChooserMappingsInTable";

    @Define
    public void syncDataChooserMappings(EventActionDefinitionBuilder eventAction) {
        ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.PROCESS, Categories.VARIABLE_SET);
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "tableId", Types.STRING, false)
                .create();
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "variables", Types.VARIABLE_ARRAY, false)
                .create();
        // Unlike the first two inputs, rowNo and condition pass true for both trailing flags of
        // parameterBuilder.
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "rowNo", Types.INTEGER, true, true)
                .create();
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "condition", Types.FUNCTION, true, true)
                .create();
        // Built with contextParameterBuilder, so currentRow is declared apart from the inputs
        // above.
        ActionsUtil.contextParameterBuilder(eventAction, EVENT_ACTION_ID, "currentRow", Types.INTEGER, false)
                .create();
    }
}
