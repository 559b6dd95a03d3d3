/*
 * Registers a table action for adding attachments by filling an action definition builder with its
 * id, label keys, icon, category, destinations and fourteen parameters. The class keeps no fields;
 * everything it defines goes through one fluent chain inside action. The class annotations point
 * it at an action script and a form script, and mark it deprecated in favour of
 * attachment.actions.addAttachmentAction, which is the id AddAttachmentAction registers. The two
 * classes define near-identical parameters, but this one spells its ids in kebab-case and adds
 * button-label and icon parameters.
 */
package com.valdador.plugin.attachment.table.actions;

import com.valdador.plugin.attachment.category.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;

/**
 * The deprecation's replacement string must match the id set in AddAttachmentAction.action. If
 * that id is changed without updating this annotation, the pointer no longer names a defined
 * action. The two script paths are plain strings resolved outside this class, so renaming those
 * script files means editing these annotations too.
 */
@Actions
@ActionsScript("scripts/actions/table-add-attachment.js")
@ComponentsFormScript("scripts/dpwe/table-add-attachment-form.js") @com.valdador.pwfl.util.annotation.Deprecated(replacement = "attachment.actions.addAttachmentAction")
public class AddAttachment {

    /**
     * Returns nothing, so the definition exists only in the state of the builder passed in. The
     * caller supplies the builder, and this method adds to it without reading anything back.
     */
    @Define
    public void action(ActionDefinitionBuilder action){
        // Each parameter is opened by parameter() and closed by create(), and create() hands the
        // chain back so the next parameter() can follow. Leaving out a create() would nest the
        // next settings inside the previous parameter. Unlike AddAttachmentAction, this action
        // offers two destinations, the variable set and a table button. The column-* parameters
        // are VARIABLE-typed and all optional. doc-class-name is a STRING_ARRAY with neither
        // optional() nor a default. Every BOOLEAN parameter has a default: show-indexes and
        // refresh-after-add false, check-rights, auto-select-first and add-new-row true.
        // button-name supplies the button label by default, while icon-name defaults to add and is
        // optional.
        action
                .id("table-add-attachment")
                .name("action.table-add-attachment.name")
                .description("action.table-add-attachment.desc")
                .icon(SilkIconPack.ADD)
                .category(Categories.ATTACHMENT)
                .destination(ActionDestination.variableSet(), ActionDestination.dtButton())
                .parameter()
                    .id("button-name")
                    .name("action.table-add-attachment.param.button-name.name")
                    .description("action.table-add-attachment.param.button-name.desc")
                    .type(Types.STRING)
                    .defaultValue("Dodaj załącznik")
                    .create()
                .parameter()
                    .id("icon-name")
                    .name("action.table-add-attachment.param.icon-name.name")
                    .description("action.table-add-attachment.param.icon-name.desc")
                    .type(Types.STRING)
                    .defaultValue("add")
                    .optional()
                    .create()
                .parameter()
                    .id("column-file-id")
                    .name("action.table-add-attachment.param.column-file-id.name")
                    .description("action.table-add-attachment.param.column-file-id.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("column-doc-id")
                    .name("action.table-add-attachment.param.column-doc-id.name")
                    .description("action.table-add-attachment.param.column-doc-id.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("column-file-name")
                    .name("action.table-add-attachment.param.column-file-name.name")
                    .description("action.table-add-attachment.param.column-file-name.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("column-file-date")
                    .name("action.table-add-attachment.param.column-file-date.name")
                    .description("action.table-add-attachment.param.column-file-date.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                .id("column-file-descripton")
                    .name("action.table-add-attachment.param.column-file-descripton.name")
                    .description("action.table-add-attachment.param.column-file-descripton.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("column-file-class-name")
                    .name("action.table-add-attachment.param.column-file-class-name.name")
                    .description("action.table-add-attachment.param.column-file-class-name.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("doc-class-name")
                    .name("action.table-add-attachment.param.doc-class-name.name")
                    .description("action.table-add-attachment.param.doc-class-name.desc")
                    .type(Types.STRING_ARRAY)
                    .create()
                .parameter()
                    .id("show-indexes")
                    .name("action.table-add-attachment.param.show-indexes.name")
                    .description("action.table-add-attachment.param.show-indexes.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(false)
                    .create()
                .parameter()
                    .id("check-rights")
                    .name("action.table-add-attachment.param.check-rights.name")
                    .description("action.table-add-attachment.param.check-rights.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(true)
                    .create()
                .parameter()
                    .id("auto-select-first")
                    .name("action.table-add-attachment.param.auto-select-first.name")
                    .description("action.table-add-attachment.param.auto-select-first.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(true)
                    .create()
                .parameter()
                    .id("refresh-after-add")
                    .name("action.table-add-attachment.param.refresh-after-add.name")
                    .description("action.table-add-attachment.param.refresh-after-add.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(false)
                    .create()
                .parameter()
                    .id("add-new-row")
                    .name("action.table-add-attachment.param.add-new-row.name")
                    .description("action.table-add-attachment.param.add-new-row.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(true)
                    .create()
        ;
    }
}
