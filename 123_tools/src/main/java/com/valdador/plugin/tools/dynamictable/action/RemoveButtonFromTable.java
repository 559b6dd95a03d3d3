/*
 * Declares a dynamic-table action handled by the client script named in @ActionsScript. The
 * @Define method only registers its id, labels, icon, category and five parameters: four boolean
 * switches and one optional string array.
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

@Actions
@ActionsScript("scripts/actions/remove-button-from-table.js")
public class RemoveButtonFromTable {

    /**
     * The framework calls this method with a builder. Each parameter() block ends with create(),
     * which returns to the action builder so the next parameter() can be chained.
     */
    @Define
    public void action(ActionDefinitionBuilder action) {
        // Each of the four boolean parameters defaults to false, so a newly configured action
        // starts with every switch off. remove-custom-button is the only optional parameter, and
        // it takes a string array instead of a flag.
        action.id("remove-button-from-table")
                .name("action.remove-button-from-table.name")
                .description("action.remove-button-from-table.desc")
                .icon(SilkIconPack.TABLE_DELETE)
                .category(Categories.TOOLS_FOR_DYNAMIC_TABLE)
                .destination(ActionDestination.variableSet())
                .parameter()
                    .id("remove-add-button")
                    .name("action.remove-button-from-table.param.remove-add-button.name")
                    .type(Types.BOOLEAN)
                    .defaultValue(false)
                    .create()
                .parameter()
                    .id("remove-insert-button")
                    .name("action.remove-button-from-table.param.remove-insert-button.name")
                    .type(Types.BOOLEAN)
                    .defaultValue(false)
                 .create()
                .parameter()
                   .id("remove-delete-button")
                   .name("action.remove-button-from-table.param.remove-delete-button.name")
                   .type(Types.BOOLEAN)
                   .defaultValue(false)
                .create()
                .parameter()
                   .id("remove-copy-button")
                   .name("action.remove-button-from-table.param.remove-copy-button.name")
                   .type(Types.BOOLEAN)
                   .defaultValue(false)
                .create()
                .parameter()
                   .id("remove-custom-button")
                   .name("action.remove-button-from-table.param.remove-custom-button.name")
                   .type(Types.STRING_ARRAY)
                   .optional()
                 .create();
    }
}
