/*
 * Declares an attachment action that sets index values on the file in the current table row. It is
 * offered as a variable-set action. Its script is loaded with the FORM UI fragment, and a separate
 * form script is given through @ActionsFormScript. The parameters are the current row, the file-id
 * column, index names and index values as two string arrays, the columns to update, and an
 * optional condition function. Apart from the condition, every parameter is required.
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
import com.valdador.pwfl.workflow.form.action.annotation.ActionsFormScript;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

/**
 * The fragments attribute limits the action script to ActionUIFragment.FORM. The ids and script
 * paths are spelled "indecies", and any reference to them must use that exact spelling.
 */
@Actions
@ActionsScript(value = "scripts/actions/table-update-indecies.js", fragments = {ActionUIFragment.FORM})
@ActionsFormScript("scripts/dpwe/table-update-indecies-form.js")
public class UpdateIndices {
	
    // Each create() returns to the action builder so the chain can continue. Only condition is
    // marked optional.
    @Define
    public void action(ActionDefinitionBuilder action) {
        // indexName and indexValue are separate STRING_ARRAY parameters, and the declaration does
        // not tie their lengths together. Any pairing between them is left to the script.
        action
                .id("attachment.update-indecies.action")
                .name("action.update-indecies.name")
                .description("action.update-indecies.desc")
                .icon(DivanteIcon.REFRESH)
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
               		.id("indexName")
					.name("action.attachments.param.indexName.name")
					.description("action.attachments.param.indexName.desc")
					.type(Types.STRING_ARRAY)
					.create()
					
				.parameter()
					.id("indexValue")
					.name("action.attachments.param.indexValue.name")
					.description("action.attachments.param.indexValue.desc")
					.type(Types.STRING_ARRAY)
					.create()
					
                .parameter()
               		.id("updateColumn")
					.name("action.attachments.param.updateColumn.name")
					.description("action.attachments.param.updateColumn.desc")
					.type(Types.VARIABLE_ARRAY)
					.create()
					
				.parameter()
					.id("condition")
					.name("action.attachments.param.condition.name")
					.description("action.attachments.param.condition.desc")
					.type(Types.FUNCTION)
					.optional()
					.create();
					
    }

}
