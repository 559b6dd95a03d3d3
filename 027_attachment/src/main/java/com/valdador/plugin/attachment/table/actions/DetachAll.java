/*
 * Defines a table action that detaches all attachments, configured entirely through one chained
 * ActionDefinitionBuilder call with no state or logic in Java. Its parameters cover three things.
 * The first is where file ids live and what happens to rows and cells (column-file-id,
 * deleteFromArch, remove-row, clear-cell). The second is the button text and outcome messages. The
 * third is a confirmation step switched by warnDetachAtachments, with its own title and message.
 * The class annotations name the runtime and form-designer scripts for it.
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
 * Unlike DeleteAttchmentFromProcess and ManagerAttachment, this class carries no deprecation
 * annotation. Its definition also declares no FUNCTION-typed condition parameter.
 */
@Actions
@ActionsScript("scripts/actions/table-detach-all.js")
@ActionsFormScript("scripts/dpwe/table-detach-all-form.js")
public class DetachAll {

    /**
     * Every parameter label and description comes from the shared action.attachments.param prefix
     * rather than a prefix named after this action. The defaults are literal user-facing strings,
     * not message keys. Mixed-case ids such as deleteFromArch and msgDocNotAttach sit beside
     * hyphenated ones, so anything reading them must use each id exactly as written. Only
     * detach-button-name, detach-icon-name, clear-cell and the two confirmation texts are marked
     * optional. The three message strings and the booleans carry defaults without optional().
     * warnDetachAtachments defaults to true, and deleteFromArch and remove-row default to false.
     * clear-cell takes a VARIABLE_ARRAY, so several variables can be listed.
     */
    @Define
    public void action(ActionDefinitionBuilder action) {
        //@formatter:off
		action
			.id("table-detach-all")
			.name("action.table-detach-all.name")
			.description("action.table-detach-all.desc")
			.icon(SilkIconPack.DELETE)
			.category(Categories.ATTACHMENT)
			.destination(ActionDestination.variableSet(), ActionDestination.dtButton())
			.parameter()
				.id("column-file-id")
				.name("action.attachments.param.column-file-id.name")
				.description("action.attachments.param.column-file-id.desc")
				.type(Types.VARIABLE)
				.create()
            .parameter()
				.id("detach-button-name")
				.name("action.attachments.param.detach-button-name.name")
				.description("action.attachments.param.detach-button-name.desc")
				.type(Types.STRING)
				.defaultValue("Odłącz wszystkie")
				.optional()
				.create()
			.parameter()
				.id("detach-icon-name")
				.name("action.attachments.param.detach-icon-name.name")
				.description("action.attachments.param.detach-icon-name.desc")
				.type(Types.STRING)
				.defaultValue("delete")
				.optional()
				.create()
            .parameter()
                .id("deleteFromArch")
                .name("action.attachments.param.deleteFromArch.name")
                .description("action.attachments.param.deleteFromArch.desc")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()
            .parameter()
                .id("remove-row")
                .name("action.attachments.param.remove-row.name")
                .description("action.attachments.param.remove-row.desc")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()
            .parameter()
			    .id("msgDocNotAttach")
                .name("action.attachments.param.msgDocNotAttach.name")
                .description("action.attachments.param.msgDocNotAttach.desc")
                .type(Types.STRING)
                .defaultValue("Brak podłączonych dokumentów")
                .create()
            .parameter()
                .id("msgError")
                .name("action.attachments.param.msgError.name")
                .description("action.attachments.param.msgError.desc")
                .type(Types.STRING)
                .defaultValue("Błąd podczas odłączania dokumentów")
                .create()
            .parameter()
                .id("msgSuccess")
                .name("action.attachments.param.msgSuccess.name")
                .description("action.attachments.param.msgSuccess.desc")
                .type(Types.STRING)
                .defaultValue("Udało się odłączyć  dokumenty")
                .create()
            .parameter()
                .id("clear-cell")
                .name("action.attachments.param.clear-cell.name")
                .description("action.attachments.param.clear-cell.desc")
                .type(Types.VARIABLE_ARRAY)
                .optional()
                .create()
            .parameter()
			    .id("warnDetachAtachments")
                .name("action.attachments.param.warnDetachAtachments.name")
                .description("action.attachments.param.warnDetachAtachments.desc")
                .type(Types.BOOLEAN)
                .defaultValue(true)
                .create()
            .parameter()
			    .id("detachConfirmTitle")
                .name("action.attachments.param.detachConfirmTitle.name")
                .description("action.attachments.param.detachConfirmTitle.desc")
                .type(Types.STRING)
                .defaultValue("Odłączanie załączników")
                .optional()
                .create()
            .parameter()
			    .id("detachConfirmMsg")
                .name("action.attachments.param.detachConfirmMsg.name")
                .description("action.attachments.param.detachConfirmMsg.desc")
                .type(Types.STRING)
                .defaultValue("Czy na pewno chcesz odłączyć wszystkie dokumenty?")
                .optional()
                .create()
            ;
		//@formatter:on
    }
}
