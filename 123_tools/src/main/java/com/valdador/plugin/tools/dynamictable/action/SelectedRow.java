/*
 * Declares an action in the general TOOLS category, run by the client script named in
 * @ActionsScript. Its parameters give a condition string list, three variables for the conditional
 * column, the raw data and the target, an optional table id and an orignal-length flag. Java only
 * registers this definition through @Define.
 */
package com.valdador.plugin.tools.dynamictable.action;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

/**
 * Registered the same way as the dynamic-table actions, but placed in Categories.TOOLS even though
 * it sits in the dynamictable package.
 */
@Actions
@ActionsScript("scripts/actions/selected-row.js")
public class SelectedRow {

    /**
     * The framework calls this method with a builder. Each parameter() block is closed by create()
     * before the next begins.
     */
    @Define
    public void action(ActionDefinitionBuilder action) {
       // column-conditional-string defaults to a one-element array holding the string true.
       // column-conditional-var, column-raw-data and variable-to-save are required single
       // variables, and table-id is an optional string. orignal-length is a boolean defaulting to
       // false, and its id is spelled exactly as it stands here.
       action.id("selected-row")
                .name("action.selected-row.name")
                .description("action.selected-row.desc")
                .icon(SilkIconPack.TABLE_ROW_INSERT)
                .category(Categories.TOOLS)
                .destination(ActionDestination.variableSet())
                .parameter()
                    .id("column-conditional-string")
                    .name("action.selected-row.param.column-conditional-string.name")
                    .description("action.selected-row.param.column-conditional-string.desc")
                    .type(Types.STRING_ARRAY)
                    .defaultValue(new String[] { "true" })
                 .create()
                .parameter()
                    .id("column-conditional-var")
                    .name("action.selected-row.param.column-conditional-var.name")
                    .description("action.selected-row.param.column-conditional-var.desc")
                    .type(Types.VARIABLE)
                 .create()
                .parameter()
                        .id("column-raw-data")
                        .name("action.selected-row.param.column-raw-data.name")
                        .description("action.selected-row.param.column-raw-data.desc")
                        .type(Types.VARIABLE)
                 .create()
                .parameter()
                        .id("variable-to-save")
                        .name("action.selected-row.param.variable-to-save.name")
                        .description("action.selected-row.param.variable-to-save.desc")
                        .type(Types.VARIABLE)
                 .create()
                 
                .parameter()
                    .id("table-id")
                    .name("action.selected-row.param.table-id.name")
                    .description("action.selected-row.param.table-id.desc")
                    .type(Types.STRING)
                    .optional()
                 .create()        
                .parameter()
                    .id("orignal-length")
                    .name("action.selected-row.param.orignal-length.name")
                    .description("action.selected-row.param.orignal-length.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(false)
                 .create();
    }
}
