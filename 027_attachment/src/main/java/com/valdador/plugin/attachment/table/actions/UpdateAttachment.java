/*
 * Registers a deprecated table action with the workflow form framework, declared as
 * "table-update-attachment" with a refresh icon in the attachment category, while the client-side
 * behaviour lives in the two referenced scripts. The single builder method fixes the action's
 * identity, where it can be placed (a variable set or a data-table button) and the parameters a
 * form designer configures. A designer maps table columns to file id, name, date, description and
 * class name, lists allowed document classes and sets display and behaviour flags. The running
 * action also exposes an integer "current-row" context variable.
 */
package com.valdador.plugin.attachment.table.actions;

import com.valdador.plugin.attachment.category.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.annotation.Deprecated;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;

/**
 * The class-level annotations mark this class as an action holder and attach one script for the
 * action and one for its form component; the deprecation points designers to the replacement
 * action id.
 */
@Actions
@ActionsScript("scripts/actions/table-update-attachment.js")
@ComponentsFormScript("scripts/dpwe/table-update-attachment-form.js")
@Deprecated(replacement = "attachment.actions.updateAttachmentAction")
public class UpdateAttachment {

    /**
     * Fills the builder in one chained expression, where each parameter() block ends with create()
     * before the next begins. Message keys follow
     * "action.table-update-attachment.param.<id>.name", so the ids, including
     * "column-file-descripton" as spelled, are matched by those keys. Blocks without optional()
     * are column-file-id, doc-class-name, msg-warning, button-name and the four booleans, the last
     * six of which carry defaults. "current-row" is declared with contextVariable(), not
     * parameter().
     */
    @Define
    public void action(ActionDefinitionBuilder action) {
        // @formatter:off
		action
		.id("table-update-attachment")
		.name("action.table-update-attachment.name")
		.description("action.table-update-attachment.desc")
		.icon(SilkIconPack.ARROW_REFRESH)
		.category(Categories.ATTACHMENT)
		.destination(ActionDestination.variableSet(), ActionDestination.dtButton())
		.parameter()
			.id("button-name")
			.name("action.table-update-attachment.param.button-name.name")
			.type(Types.STRING)
			.defaultValue("Zamień")
			.create()
		.parameter()
			.id("icon-name")
			.name("action.table-update-attachment.param.icon-name.name")
			.type(Types.STRING)
			.defaultValue("arrow-refresh")
			.optional()
			.create()
		.parameter()
			.id("column-file-id")
			.name("action.table-update-attachment.param.column-file-id.name")
			.type(Types.VARIABLE)
			.create()
		.parameter()
			.id("column-file-name")
			.name("action.table-update-attachment.param.column-file-name.name")
			.type(Types.VARIABLE)
			.optional()
			.create()
		.parameter()
			.id("column-file-date")
			.name("action.table-update-attachment.param.column-file-date.name")
			.type(Types.VARIABLE)
			.optional()
			.create()
		.parameter()
			.id("column-file-descripton")
			.name("action.table-update-attachment.param.column-file-descripton.name")
			.type(Types.VARIABLE)
			.optional()
			.create()
		.parameter()
			.id("column-file-class-name")
			.name("action.table-update-attachment.param.column-file-class-name.name")
			.type(Types.VARIABLE)
			.optional()
			.create()
		.parameter()
			.id("doc-class-name")
			.name("action.table-update-attachment.param.doc-class-name.name")
			.type(Types.STRING_ARRAY)
			.create()
		.parameter()
			.id("show-indexes")
			.name("action.table-update-attachment.param.show-indexes.name")
			.type(Types.BOOLEAN)
			.defaultValue(false)
			.create()
		.parameter()
			.id("check-rights")
			.name("action.table-update-attachment.param.check-rights.name")
			.type(Types.BOOLEAN)
			.defaultValue(true)
			.create()
		.parameter()
			.id("auto-select-first")
			.name("action.table-update-attachment.param.auto-select-first.name")
			.type(Types.BOOLEAN)
			.defaultValue(true)
			.create()
		.parameter()
			.id("refresh-after-add")
			.name("action.table-update-attachment.param.refresh-after-add.name")
			.type(Types.BOOLEAN)
			.defaultValue(false)
			.create()
        .parameter()
        	.id("msg-warning")
			.name("action.table-update-attachment.param.msg-warning.name")
			.type(Types.STRING)
			.defaultValue("Proszę najpierw wybrać linię w tabeli.")
			.create()
		.parameter()
			.id("condition")
			.name("action.table-update-attachment.param.condition.name")
			.description("action.table-update-attachment.param.condition.desc")
			.type(Types.FUNCTION)
			.optional()
			.create()
		.contextVariable()
			.id("current-row")
			.name("action.table-update-attachment.param.current-row.name")
			.type(Types.INTEGER)
			.create()
		;
		 // @formatter:on

    }
}
