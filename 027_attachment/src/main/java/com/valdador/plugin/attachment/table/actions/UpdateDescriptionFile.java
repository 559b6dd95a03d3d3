/*
 * Declares an attachment action that changes the description of the file in the current table row.
 * It is offered as a variable-set action rather than a table button, and its behaviour lives in
 * the named script. None of its four parameters is optional: the current row, the file-id column,
 * the new description text and the columns to update afterwards.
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

/**
 * No form script is declared here, unlike the other attachment actions, so only the action script
 * is attached.
 */
@Actions
@ActionsScript("scripts/actions/table-update-description-file.js")
public class UpdateDescriptionFile {
	
    /**
     * Unlike the other table actions, it has no condition parameter, and its message keys use the
     * action.attachments prefix.
     */
    @Define
    public void action(ActionDefinitionBuilder action) {
        // updateColumn is a VARIABLE_ARRAY, so several columns can be listed, while
        // descriptionFile is a single STRING.
        action
                .id("attachment.update-description-file")
                .name("action.attachment.update-description-file.name")
                .description("action.attachment.update-description-file.desc")
                .icon(SilkIconPack.PAGE_REFRESH)
                .category(Categories.ATTACHMENT)

                .destination(ActionDestination.variableSet())

                //Parameters
                .contextVariable()
                	.id("currentRow")
					.name("action.attachments.param.currentRow.name")
			        .description("action.attachments.param.currentRow.desc")
					.type(Types.INTEGER)
					.create()
					       
				.parameter()
					.id("columnFileId")
					.name("action.attachments.param.columnFileId.name")
					.description("action.attachments.param.columnFileId.desc")
					.type(Types.VARIABLE)
                	.create()
                	
                .parameter()
               		.id("descriptionFile")
					.name("action.attachments.description.name")
					.type(Types.STRING)
					.create()
					
				.parameter()
					.id("updateColumn")
					.name("action.attachments.param.updateColumn.name")
					.description("action.attachments.param.updateColumn.desc")
					.type(Types.VARIABLE_ARRAY)
					.create();
    }

}
