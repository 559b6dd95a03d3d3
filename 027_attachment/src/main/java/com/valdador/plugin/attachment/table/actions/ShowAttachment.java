/*
 * Declares the table-show-attachment action as data. The annotations register an action script for
 * the FORM and HISTORY fragments plus a form script. The @Define method sets the id, label keys,
 * zoom icon, two destinations and four parameters on the supplied builder.
 */
package com.valdador.plugin.attachment.table.actions;

import com.valdador.plugin.attachment.category.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.ActionUIFragment;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;

@Actions
@ActionsScript(value = "scripts/actions/table-show-attachment.js", fragments = {ActionUIFragment.FORM, ActionUIFragment.HISTORY})
@ComponentsFormScript("scripts/dpwe/table-show-attachment-form.js")
public class ShowAttachment {

    // The method returns nothing; its only effect is the builder calls below.
    @Define
    public void action(ActionDefinitionBuilder action) {
        // This is the only action in the package offered at two destinations, variableSet and
        // dtButton. column-file-id is the one parameter with neither a default nor optional().
        // icon-name has the default "zoom" and is also marked optional, and button-name and
        // msg-warning carry fixed default texts.
        action.id("table-show-attachment")
                .name("action.table-show-attachment.name")
                .description("action.table-show-attachment.desc")
                .icon(SilkIconPack.ZOOM)
                .category(Categories.ATTACHMENT)
                .destination(ActionDestination.variableSet(), ActionDestination.dtButton())
                .parameter()
                .id("button-name")
                .name("action.table-show-attachment.param.button-name.name")
                .type(Types.STRING)
                .defaultValue("Podgląd")
                .create()
                .parameter()
                .id("icon-name")
                .name("action.table-show-attachment.param.icon-name.name")
                .type(Types.STRING)
                .defaultValue("zoom")
                .optional()
                .create()
                .parameter()
                .id("column-file-id")
                .name("action.table-show-attachment.param.column-file-id.name")
                .type(Types.VARIABLE)
                .create()
                .parameter()
                .id("msg-warning")
                .name("action.table-show-attachment.param.msg-warning.name")
                .type(Types.STRING)
                .defaultValue("Proszę najpierw wybrać linię w tabeli.")
                .create();
    }
}
