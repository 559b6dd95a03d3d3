/*
 * Declares a table-button action in the attachment category that updates an attachment for the
 * current table row. The Java side only describes the action to the platform: its identity, icon,
 * where it can be placed, and its parameters. The behaviour and the configuration form come from
 * the two scripts named on the class. The parameters are the current row as a context variable, a
 * required file-id column, optional columns for the file's name, date, description and document
 * class name, a required list of document class names, four boolean switches with defaults, a
 * warning text and an optional condition function.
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

@Actions
@ActionsScript("scripts/actions/update-attachment-action.js")
@ComponentsFormScript("scripts/dpwe/update-attachment-action-form.js")
public class UpdateAttachmentAction {

    /**
     * Runs once when the platform builds the definition and is handed the builder to fill in. Each
     * parameter block opens with contextVariable() or parameter() and ends with create(), which
     * hands back the action builder so the chain can go on. Parameters without optional() and
     * without a default value must be supplied by whoever configures the action.
     */
    @Define
    public void action(ActionDefinitionBuilder action) {
        // The id identifies the action, while name, description and each parameter's name are
        // message keys rather than display text. Its only destination is a data-table button, so
        // currentRow is a context variable the table provides rather than a configured value.
        // columnFileId is the one required column, and columnFileName, columnFileDate,
        // columnFileDescription and columnFileDocumentClassName may be left unbound; the last has
        // no description key. The switches default to showIndexes false, checkRights true,
        // autoSelectFirst true and refreshAfterAdd false. messageWarning comes with a fixed Polish
        // default sentence, and condition is an optional function.
        action
                .id("attachment.actions.updateAttachmentAction")
                .name("attachment.actions.updateAttachmentAction.name")
                .description("attachment.actions.updateAttachmentAction.desc")
                .icon(DivanteIcon.UP_STRAIGHT)
                .category(Categories.ATTACHMENT)

                // DESTINATIONS
                .destination(ActionDestination.dtButton())

                // PARAMETERS

                .contextVariable()
                    .id("currentRow")
                    .name("attachment.actions.updateAttachmentAction.param.currentRow.name")
                    .type(Types.INTEGER)
                    .create()

                .parameter()
                    .id("columnFileId")
                        .name("attachment.actions.updateAttachmentAction.param.columnFileId.name")
                        .description("attachment.actions.updateAttachmentAction.param.columnFileId.desc")
                        .type(Types.VARIABLE)
                        .create()

                .parameter()
                    .id("columnFileName")
                        .name("attachment.actions.updateAttachmentAction.param.columnFileName.name")
                        .description("attachment.actions.updateAttachmentAction.param.columnFileName.desc")
                        .type(Types.VARIABLE)
                        .optional()
                        .create()

                .parameter()
                    .id("columnFileDate")
                        .name("attachment.actions.updateAttachmentAction.param.columnFileDate.name")
                        .description("attachment.actions.updateAttachmentAction.param.columnFileDate.desc")
                        .type(Types.VARIABLE)
                        .optional()
                        .create()

                .parameter()
                    .id("columnFileDescription")
                        .name("attachment.actions.updateAttachmentAction.param.columnFileDescription.name")
                        .description("attachment.actions.updateAttachmentAction.param.columnFileDescription.desc")
                        .type(Types.VARIABLE)
                        .optional()
                        .create()

                .parameter()
                    .id("columnFileDocumentClassName")
                            .name("attachment.actions.updateAttachmentAction.param.columnFileDocumentClassName.name")
                            .type(Types.VARIABLE)
                            .optional()
                            .create()

                .parameter()
                    .id("documentClassName")
                        .name("attachment.actions.updateAttachmentAction.param.documentClassName.name")
                        .description("attachment.actions.updateAttachmentAction.param.documentClassName.desc")
                        .type(Types.STRING_ARRAY)
                        .create()

                .parameter()
                    .id("showIndexes")
                        .name("attachment.actions.updateAttachmentAction.param.showIndexes.name")
                        .description("attachment.actions.updateAttachmentAction.param.showIndexes.desc")
                        .type(Types.BOOLEAN)
                        .defaultValue(false)
                        .create()

                .parameter()
                    .id("checkRights")
                        .name("attachment.actions.updateAttachmentAction.param.checkRights.name")
                        .description("attachment.actions.updateAttachmentAction.param.checkRights.desc")
                        .type(Types.BOOLEAN)
                        .defaultValue(true)
                        .create()

                .parameter()
                    .id("autoSelectFirst")
                        .name("attachment.actions.updateAttachmentAction.param.autoSelectFirst.name")
                        .description("attachment.actions.updateAttachmentAction.param.autoSelectFirst.desc")
                        .type(Types.BOOLEAN)
                        .defaultValue(true)
                        .create()

                .parameter()
                    .id("refreshAfterAdd")
                        .name("attachment.actions.updateAttachmentAction.param.refreshAfterAdd.name")
                        .description("attachment.actions.updateAttachmentAction.param.refreshAfterAdd.desc")
                        .type(Types.BOOLEAN)
                        .defaultValue(false)
                        .create()

                .parameter()
                    .id("messageWarning")
                        .name("attachment.actions.updateAttachmentAction.param.messageWarning.name")
                        .description("attachment.actions.updateAttachmentAction.param.messageWarning.desc")
                        .type(Types.STRING)
                        .defaultValue("Proszę najpierw wybrać wiersz w tabeli.")
                        .create()

                .parameter()
                    .id("condition")
                    .name("attachment.actions.updateAttachmentAction.param.condition.name")
                    .description("attachment.actions.updateAttachmentAction.param.condition.desc")
                    .type(Types.FUNCTION)
                    .optional()
                    .create();
    }
}
