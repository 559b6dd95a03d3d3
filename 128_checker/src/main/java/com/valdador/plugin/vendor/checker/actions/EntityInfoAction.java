/*
 * Declares the workflow action vendor.checker.entity-info.action, which works on one optional
 * nipOrNrb string and one optional date. Its searchType string defaults to NIP. It also takes an
 * entityParamsName string array, a variables variable array, an optional processingStatus variable
 * and a comment flag. The table variant takes arrays as input, while this action takes single
 * values and can be placed as a button, a variable or a form destination. As with the other
 * actions, the Java only builds the definition, in one fluent chain on the builder passed to the
 * annotated method.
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
 * Both script paths are string literals that must match the resource files. This form script,
 * entity-info-form.js, is a separate file from the table variant's entities-info-form.js.
 */
@Actions
@ActionsScript("scripts/actions/entity-info.js")
@ComponentsFormScript("scripts/dpwe/entity-info-form.js")
public class EntityInfoAction {

    /**
     * Only configures the passed builder. No value is returned and no field is set.
     */
    @Define
    public void definition(ActionDefinitionBuilder action) {
        // Here the main input nipOrNrb is itself optional, whereas the IBAN actions require their
        // nip_regon and iban inputs. entityParamsName and variables are required array parameters
        // with no default. The comment flag is neither optional nor given a default, unlike the
        // comment flags in the IBAN actions (false) and the table entity action (true).
        action
            .id("vendor.checker.entity-info.action")
            .name("vendor.checker.entity-info.name")
            .description("vendor.checker.entity-info.desc")
            .category(Categories.VENDOR)
            .icon(SilkIconPack.INFORMATION)
            .destination(
            		ActionDestination.button(false),
                    ActionDestination.variable(),
                    ActionDestination.form()
            )
            .parameter()
                .id("nipOrNrb")
                .name("vendor.checker.param.nipOrNrb.name")
                .description("vendor.checker.param.nipOrNrb.desc")
                .type(Types.STRING)
                .optional()
            .create()
            .parameter()
                .id("date")
                .name("vendor.checker.param.date.name")
                .description("vendor.checker.param.date.desc")
                .type(Types.DATE)
                .optional()
            .create()
            .parameter()
                .id("searchType")
                .name("vendor.checker.param.searchType.name")
                .description("vendor.checker.param.searchType.desc")
                .defaultValue("NIP")
                .type(Types.STRING)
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
                .type(Types.BOOLEAN)
            .create()
        ;
    }
}
