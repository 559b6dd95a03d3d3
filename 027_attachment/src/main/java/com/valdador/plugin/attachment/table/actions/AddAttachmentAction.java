/*
 * Registers the attachment-adding table action whose id the deprecated AddAttachment names as its
 * replacement. It does this by filling an action definition builder with an id, label keys, a
 * DivanteIcon icon, the attachment category, a single table-button destination and twelve
 * parameters. Compared with AddAttachment, it drops the button-label and icon parameters and the
 * variable-set destination, and it uses camelCase parameter ids. The class holds no fields; the
 * whole definition is built in one chained call.
 */
package com.valdador.plugin.attachment.table.actions;

import com.valdador.plugin.attachment.category.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;

/**
 * The action script and form script are given as plain path strings; they differ from the ones
 * AddAttachment uses, so each class is tied to its own scripts.
 */
@Actions
@ActionsScript("scripts/actions/add-attachment-action.js")
@ComponentsFormScript("scripts/dpwe/add-attachment-action-form.js")
public class AddAttachmentAction {

    /**
     * Adds to the caller's builder and returns nothing. The id set here,
     * attachment.actions.addAttachmentAction, is referenced by AddAttachment's deprecation
     * annotation, so changing it means updating that annotation as well.
     */
    @Define
    public void action(ActionDefinitionBuilder action){
        // Each parameter runs from parameter() to create(), and create() returns the chain for the
        // next parameter. The six column* parameters are VARIABLE-typed and optional.
        // documentClassName is a STRING_ARRAY with no optional() and no default. The BOOLEAN flags
        // carry defaults: showIndexes and refreshAfterAdd false, checkRights, autoSelectFirst and
        // addNewRow true. These match AddAttachment's values, so moving from one class to the
        // other keeps the same behaviour only where scripts read these camelCase ids in place of
        // the kebab-case ones. The only destination is dtButton.
        action
                .id("attachment.actions.addAttachmentAction")
                .name("attachment.actions.addAttachmentAction.name")
                .description("attachment.actions.addAttachmentAction.desc")
                .icon(DivanteIcon.PLUS_CIRCLE)
                .category(Categories.ATTACHMENT)
                .destination(ActionDestination.dtButton())
                .parameter()
                    .id("columnFileId")
                    .name("attachment.actions.addAttachmentAction.columnFileId.name")
                    .description("attachment.actions.addAttachmentAction.columnFileId.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("columnDocId")
                    .name("attachment.actions.addAttachmentAction.param.columnDocId.name")
                    .description("attachment.actions.addAttachmentAction.param.columnDocId.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("columnFileName")
                    .name("attachment.actions.addAttachmentAction.param.columnFileName.name")
                    .description("attachment.actions.addAttachmentAction.param.columnFileName.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("columnFileDate")
                    .name("attachment.actions.addAttachmentAction.param.columnFileDate.name")
                    .description("attachment.actions.addAttachmentAction.param.columnFileDate.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                .id("columnFileDescription")
                    .name("attachment.actions.addAttachmentAction.param.columnFileDescription.name")
                    .description("attachment.actions.addAttachmentAction.param.columnFileDescription.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("columnFileDocumentClassName")
                    .name("attachment.actions.addAttachmentAction.param.columnFileDocumentClassName.name")
                    .description("attachment.actions.addAttachmentAction.param.columnFileDocumentClassName.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("documentClassName")
                    .name("attachment.actions.addAttachmentAction.param.documentClassName.name")
                    .description("attachment.actions.addAttachmentAction.param.documentClassName.desc")
                    .type(Types.STRING_ARRAY)
                    .create()
                .parameter()
                    .id("showIndexes")
                    .name("attachment.actions.addAttachmentAction.param.showIndexes.name")
                    .description("attachment.actions.addAttachmentAction.param.showIndexes.desc")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()
                .parameter()
                    .id("checkRights")
                    .name("attachment.actions.addAttachmentAction.param.checkRights.name")
                    .description("attachment.actions.addAttachmentAction.param.checkRights.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(true)
                    .create()
                .parameter()
                    .id("autoSelectFirst")
                    .name("attachment.actions.addAttachmentAction.param.autoSelectFirst.name")
                    .description("attachment.actions.addAttachmentAction.param.autoSelectFirst.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(true)
                    .create()
                .parameter()
                    .id("refreshAfterAdd")
                    .name("attachment.actions.addAttachmentAction.param.refreshAfterAdd.name")
                    .description("attachment.actions.addAttachmentAction.param.refreshAfterAdd.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(false)
                    .create()
                .parameter()
                    .id("addNewRow")
                    .name("attachment.actions.addAttachmentAction.param.addNewRow.name")
                    .description("attachment.actions.addAttachmentAction.param.addNewRow.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(true)
                    .create()
        ;
    }

}
