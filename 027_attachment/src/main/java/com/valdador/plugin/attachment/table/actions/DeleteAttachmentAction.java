/*
 * Registers a table-row action that deletes an attachment, by describing the action to the
 * workflow form framework through a builder. No deletion runs in this Java code. The class keeps
 * no state. Its single @Define method fills in the ActionDefinitionBuilder it receives, and the
 * class annotations name the action script and the form-component script that belong to this
 * definition.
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
@ActionsScript("scripts/actions/delete-attachment-action.js")
@ComponentsFormScript("scripts/dpwe/delete-attachment-action-form.js")
public class DeleteAttachmentAction {

    /**
     * Builds the whole definition in one chain. Each contextVariable() or parameter() call opens a
     * sub-builder, and create() closes it so the chain continues on the action. currentRow is an
     * INTEGER context variable, not a configured parameter. columnFileId takes a VARIABLE
     * reference and deleteFromArchive defaults to false. Of the declared entries, only condition,
     * typed FUNCTION, is marked optional. Every name and description value is a message key, not
     * literal text.
     */
    @Define
    public void action(ActionDefinitionBuilder action) {
        //@formatter:off
		action
			.id("attachment.actions.deleteAttachmentAction")
			.name("attachment.actions.deleteAttachmentAction.name")
			.description("attachment.actions.deleteAttachmentAction.desc")
			.icon(DivanteIcon.MINUS_CIRCLE)
			.category(Categories.ATTACHMENT)
			.destination(ActionDestination.dtButton())
			.contextVariable()
                .id("currentRow")
                .name("attachment.actions.deleteAttachmentAction.param.currentRow.name")
                .type(Types.INTEGER)
                .create()
			.parameter()
				.id("columnFileId")
				.name("attachment.actions.deleteAttachmentAction.param.columnFileId.name")
				.description("attachment.actions.deleteAttachmentAction.param.columnFileId.desc")
				.type(Types.VARIABLE)
				.create()
            .parameter()
                .id("messageWarning")
                .name("attachment.actions.deleteAttachmentAction.param.messageWarning.name")
                .description("attachment.actions.deleteAttachmentAction.param.messageWarning.desc")
                .type(Types.STRING)
                .create()
            .parameter()
                .id("deleteFromArchive")
                .name("attachment.actions.deleteAttachmentAction.param.deleteFromArchive.name")
                .description("attachment.actions.deleteAttachmentAction.param.deleteFromArchive.desc")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()
			.parameter()
				.id("condition")
				.name("attachment.actions.deleteAttachmentAction.param.condition.name")
				.description("attachment.actions.deleteAttachmentAction.param.condition.desc")
				.type(Types.FUNCTION)
				.optional()
				.create();
		//@formatter:on
    }
}
