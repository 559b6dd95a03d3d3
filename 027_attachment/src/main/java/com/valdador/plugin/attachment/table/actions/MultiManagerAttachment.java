/*
 * Registers one attachment-category form action and describes its configuration as data. The class
 * annotations give the platform a client script for the FORM and HISTORY fragments and a separate
 * form script. The single @Define method fills the supplied builder with the action's id, label
 * keys, icon, destination, one integer context variable and fifteen parameters. No state is kept
 * and nothing is computed here, so edits change only what an action editor can configure and which
 * defaults apply, not any logic in this class.
 */
package com.valdador.plugin.attachment.table.actions;

import com.valdador.plugin.attachment.category.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.ActionUIFragment;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;

/**
 * The script locations are plain strings, so moving or renaming either script means changing its
 * path here as well. The fragments list names FORM and HISTORY for the action script, the same
 * pair ShowAttachment and ShowAttachmentInColumn use, while PasateImageTable gives none.
 */
@Actions
@ActionsScript(value = "scripts/actions/table-multi-manager-attachment.js", fragments = {ActionUIFragment.FORM, ActionUIFragment.HISTORY})
@ComponentsFormScript("scripts/dpwe/attachments-table-multi-manager-form.js")
public class MultiManagerAttachment {

    // @Define marks the definition entry point. The method returns nothing and holds no fields, so
    // the whole definition consists of the calls it makes on the builder argument in the chain
    // below.
    @Define
    public void action(ActionDefinitionBuilder action) {
        // Each contextVariable() or parameter() opens an entry, and the matching create() closes
        // it before the next one starts. currentRow is declared as an INTEGER context variable,
        // apart from the fifteen parameters. Only manager-column has neither optional() nor a
        // default. doc-class-name, hide-col, detach-mode and condition are optional without
        // defaults, and condition is the only FUNCTION-typed entry. Among the booleans,
        // check-rights, auto-select-first, warning-detach and deatch-owner default to true and the
        // other five default to false. Ids here are kebab-case and match their key segments.
        action.id("attachment-table-multi-manager")
                .name("action.attachment-table-multi-manager.name")
                .description("action.attachment-table-multi-manager.desc")
                .icon(DivanteIcon.DOCUMENT)
                .category(Categories.ATTACHMENT)
                .destination(ActionDestination.variableSet())
                .contextVariable()
                .id("currentRow")
                .name("action.attachment-table-multi-manager.currentRow.name")
                .type(Types.INTEGER)
                .create()
                .parameter()
                .id("manager-column")
                .name("action.attachment-table-multi-manager.manager-column.name")
                .description("action.attachment-table-multi-manager.manager-column.desc")
                .type(Types.VARIABLE)
                .create()
                .parameter()
                .id("manager-button-name")
                .name("action.attachment-table-multi-manager.manager-button-name.name")
                .type(Types.STRING)
                .defaultValue("Dokumenty")
                .create()
                .parameter()
                .id("doc-class-name")
                .name("action.attachment-table-multi-manager.param.doc-class-name.name")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("show-indexes")
                .name("action.attachment-table-multi-manager.param.show-indexes.name")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()
                .parameter()
                .id("check-rights")
                .name("action.attachment-table-multi-manager.check-rights.name")
                .description("action.attachment-table-multi-manager.check-rights.desc")
                .type(Types.BOOLEAN)
                .defaultValue(true)
                .create()
                .parameter()
                .id("auto-select-first")
                .name("action.attachment-table-multi-manager.param.auto-select-first.name")
                .type(Types.BOOLEAN)
                .defaultValue(true)
                .create()
                .parameter()
                .id("warning-detach")
                .name("action.attachment-table-multi-manager.param.warning-detach.name")
                .type(Types.BOOLEAN)
                .defaultValue(true)
                .create()
                .parameter()
                .id("hide-col")
                .name("action.attachment-table-multi-manager.param.hide-col.name")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("hide-add-btn")
                .name("action.attachment-table-multi-manager.param.hide-add-btn.name")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()
                .parameter()
                .id("hide-show-btn")
                .name("action.attachment-table-multi-manager.param.hide-show-btn.name")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()
                .parameter()
                .id("hide-deatch-btn")
                .name("action.attachment-table-multi-manager.param.hide-deatch-btn.name")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()
                .parameter()
                .id("deatch-owner")
                .name("action.attachment-table-multi-manager.param.deatch-owner.name")
                .description("action.attachment-table-multi-manager.param.deatch-owner.desc")
                .type(Types.BOOLEAN)
                .defaultValue(true)
                .create()
                .parameter()
                .id("remove-from-archive")
                .name("action.attachment-table-multi-manager.param.remove-from-archive.name")
                .description("action.attachment-table-multi-manager.param.remove-from-archive.desc")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()
                .parameter()
                .id("detach-mode")
                .name("action.attachment-table-multi-manager.param.detach-mode.name")
                .description("action.attachment-table-multi-manager.param.detach-mode.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("condition")
                .name("action.attachment-table-multi-manager.param.condition.name")
                .description("action.attachment-table-multi-manager.param.condition.desc")
                .type(Types.FUNCTION)
                .optional()
                .create();
    }
}
