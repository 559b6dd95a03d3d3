/*
 * Declares vendor.checker.entities-info.action, the table form of the entity lookup, placed as a
 * dtButton or a form destination. Unlike EntityInfoAction, it offers no variable destination. It
 * takes a required nipsOrNrbs string array, an optional dates date array, a searchType that
 * defaults to NIPS, an optional tableId string, the same entityParamsName and variables arrays, an
 * optional processingStatus variable and a comment flag. The Java only builds this definition
 * through the builder passed to the annotated method.
 */
package com.valdador.plugin.vendor.checker.actions;

import com.valdador.plugin.vendor.checker.actions.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;

/**
 * The literal script paths must match the resource files. The form script entities-info-form.js is
 * a different file from the single-entity entity-info-form.js.
 */
@Actions
@ActionsScript("scripts/actions/table-entities-info.js")
@ComponentsFormScript("scripts/dpwe/entities-info-form.js")
public class TableEntitiesInfoAction {

    /**
     * Configures only the builder it receives. It returns nothing and stores nothing.
     */
    @Define
    public void definition(ActionDefinitionBuilder action) {
        // The parameter ids differ from EntityInfoAction's, with nipsOrNrbs and dates in place of
        // nipOrNrb and date, so anything reading these values by id must use the plural ids for
        // this action. tableId is the only entry in this chain declared without a description key.
        // The comment flag defaults to true here, whereas both IBAN actions default theirs to
        // false and EntityInfoAction sets no default.
        action
            .id("vendor.checker.entities-info.action")
            .name("vendor.checker.entities-info.name")
            .description("vendor.checker.entities-info.desc")
            .category(Categories.VENDOR)
            .icon(SilkIconPack.INFORMATION)
            .destination(
                ActionDestination.dtButton(),
                ActionDestination.form()
            )
            .parameter()
                .id("nipsOrNrbs")
                .name("vendor.checker.param.nipsOrNrbs.name")
                .description("vendor.checker.param.nipsOrNrbs.desc")
                .type(Types.STRING_ARRAY)
            .create()
            .parameter()
                .id("dates")
                .name("vendor.checker.param.dates.name")
                .description("vendor.checker.param.dates.desc")
                .type(Types.DATE_ARRAY)
                .optional()
            .create()
            .parameter()
                .id("searchType")
                .name("vendor.checker.param.searchType.name")
                .description("vendor.checker.param.searchType.desc")
                .defaultValue("NIPS")
                .type(Types.STRING)
            .create()
            .parameter()
                .id("tableId")
                .name("vendor.checker.param.tableId.name")
                .type(Types.STRING)
                .optional()
            .create()
            .parameter()
                .id("entityParamsName")
                .name("vendor.checker.param.entityParamsName.name")
                .description("vendor.checker.param.entityParamsName.desc")
                .type(Types.STRING_ARRAY)
            .create()
            .parameter()
                .id("variables")
                .name("vendor.checker.param.variables.name")
                .description("vendor.checker.param.variables.desc")
                .type(Types.VARIABLE_ARRAY)
            .create()
            .parameter()
                .id("processingStatus")
                .name("vendor.checker.param.processingStatus.name")
                .description("vendor.checker.param.processingStatus.desc")
                .type(Types.VARIABLE)
                .optional()
            .create()
            .parameter()
                .id("comment")
                .name("vendor.checker.param.comment.name")
                .description("vendor.checker.param.comment.desc")
                .defaultValue(Boolean.TRUE)
                .type(Types.BOOLEAN)
            .create()
        ;
    }
}
