/*
 * Declares the table-show-attachment-column action as data. A single annotation registers its
 * action script for the FORM and HISTORY fragments, with no separate form script. The @Define
 * method sets the id, label keys, zoom icon, a variableSet destination and four parameters on the
 * supplied builder.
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

@Actions
@ActionsScript(value = "scripts/actions/table-show-attachment-column.js", fragments = {ActionUIFragment.FORM, ActionUIFragment.HISTORY})
public class ShowAttachmentInColumn {

    @Define
    public void action(ActionDefinitionBuilder action) {
        // column and column-file-id are both VARIABLE and both lack a default and optional(), so
        // they are the only settings with no fallback here. button-name defaults to the same text
        // as in ShowAttachment. The msg label key sits under action.defoult rather than this
        // action's own prefix, and msg calls optional() before setting its default, the reverse of
        // icon-name in ShowAttachment.
        action.id("table-show-attachment-column")
                .name("action.table-show-attachment-column.name")
                .description("action.table-show-attachment-column.desc")
                .icon(SilkIconPack.ZOOM)
                .category(Categories.ATTACHMENT)
                .destination(ActionDestination.variableSet())
                .parameter()
                .id("button-name")
                .name("action.table-show-attachment-column.param.button-name.name")
                .type(Types.STRING)
                .defaultValue("Podgląd")
                .create()
                .parameter()
                .id("column")
                .name("action.table-show-attachment-column.param.column.name")
                .type(Types.VARIABLE)
                .create()
                .parameter()
                .id("column-file-id")
                .name("action.table-show-attachment-column.param.column-file-id.name")
                .type(Types.VARIABLE)
                .create()
                .parameter()
                .id("msg")
                .name("action.defoult.param.msg.name")
                .type(Types.STRING)
                .optional()
                .defaultValue("Dokument nie istnieje!")
                .create();
    }
}
