/*
 * Describes a variable-set action to the builder it receives. It exposes a currentRow INTEGER
 * context variable and takes an array of condition functions and an array of table ids. The action
 * script is limited to the FORM fragment, while @ActionsFormScript names a separate dynamic-form
 * script.
 */
package com.valdador.plugin.tools.form.action;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.ActionUIFragment;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsFormScript;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

/**
 * fragments restricts the action script to ActionUIFragment.FORM alone.
 */
@Actions
@ActionsFormScript("scripts/dynamic-form-pwe/tools-hide-table-on-selected-row-form.js")
@ActionsScript(
                fragments = ActionUIFragment.FORM,
                value = "scripts/actions/tools-hide-table-on-selected-row.js")
public class HideTableOnSelectedRow {

    @Define
    public void action(ActionDefinitionBuilder action) {
        // contextVariable() comes before the parameters and is closed by create() like them, so
        // currentRow is declared as a context variable rather than a parameter. Both parameters
        // are required, and variableSet() is the only destination. The tableIds keys contain the
        // tableIds segment twice, so translation entries must use that exact path.
        action.
                id("tools-hide-table-on-selected-row")
                .name("action.tools-hide-table-on-selected-row.name")
                .description("action.tools-hide-table-on-selected-row.desc")
                .icon(SilkIconPack.TABLE_LIGHTNING)
                .category(Categories.TOOLS)
                .destination(
                        ActionDestination.variableSet())
                .contextVariable()
                .id("currentRow")
                .name("action.tools-hide-table-on-selected-row.currentRow.name")
                .type(Types.INTEGER)
                .create()
                .parameter()
                .id("condition")
                .name("action.tools-hide-table-on-selected-row.condition.name")
                .description("action.tools-hide-table-on-selected-row.condition.desc")
                .type(Types.FUNCTION_ARRAY)
                .create()
                .parameter()
                .id("tableIds")
                .name("action.tools-hide-table-on-selected-row.tableIds.tableIds.name")
                .description("action.tools-hide-table-on-selected-row.tableIds.tableIds.desc")
                .type(Types.STRING_ARRAY)
                .create();
    }
}
