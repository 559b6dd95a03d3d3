/*
 * Describes the older table attachment-delete action for the workflow form designer with the same
 * builder chain as the other classes in this package. The class holds no state. Its single @Define
 * method fills in the ActionDefinitionBuilder it is given. The class annotations name the runtime
 * script, the form-designer script and a deprecation marker that points at the newer definition.
 */
package com.valdador.plugin.attachment.table.actions;

import com.valdador.plugin.attachment.category.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsFormScript;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

/**
 * The replacement value matches the id declared in DeleteAttachmentAction. This class keeps its
 * own id, table-delete-attachment, so the two definitions stay distinct.
 */
@Actions
@ActionsScript("scripts/actions/table-delete-attachment.js")
@ActionsFormScript("scripts/dpwe/table-delete-attachment-form.js")
@com.valdador.pwfl.util.annotation.Deprecated(replacement = "attachment.actions.deleteAttachmentAction")
public class DeleteAttchmentFromProcess {

    /**
     * The parameter ids here are hyphenated, such as column-file-id, msg-warning and current-row,
     * while the replacement uses camelCase ids. As a result, the two definitions share no
     * parameter id except condition. The action is offered both on a variable set and as a
     * data-table button. button-name and icon-name are optional strings. msg-warning is a required
     * STRING with no default. current-row is declared as an INTEGER context variable after the
     * other parameters.
     */
    @Define
    public void action(ActionDefinitionBuilder action) {
        //@formatter:off
		action
			.id("table-delete-attachment")
			.name("action.table-delete-attachment.name")
			.description("action.table-delete-attachment.desc")
			.icon(SilkIconPack.DELETE)
			.category(Categories.ATTACHMENT)
			.destination(ActionDestination.variableSet(), ActionDestination.dtButton())
			.parameter()
				.id("button-name")
				.name("action.table-delete-attachment.param.button-name.name")
				.type(Types.STRING)
				.optional()
				.create()
			.parameter()
				.id("icon-name")
				.name("action.table-delete-attachment.param.icon-name.name")
				.type(Types.STRING)
				.optional()
				.create()
			.parameter()
				.id("column-file-id")
				.name("action.table-delete-attachment.param.column-file-id.name")
				.type(Types.VARIABLE)
				.create()
            .parameter()
                .id("msg-warning")
                .name("action.table-delete-attachment.param.msg-warning.name")
                .type(Types.STRING)
                .create()
			.parameter()
				.id("delete-from-archive")
				.name("action.table-delete-attachment.param.delete-from-archive.name")
				.description("action.table-delete-attachment.param.delete-from-archive.desc")
				.type(Types.BOOLEAN)
				.defaultValue(false)
				.create()
			.contextVariable()
                .id("current-row")
                .name("action.table-delete-attachment.param.current-row.name")
                .type(Types.INTEGER)
                .create()
			.parameter()
				.id("condition")
				.name("action.table-delete-attachment.param.condition.name")
				.description("action.table-delete-attachment.param.condition.desc")
				.type(Types.FUNCTION)
				.optional()
				.create();
		//@formatter:on
    }
}
