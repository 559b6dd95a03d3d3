/*
 * Declares a workflow form action for opening the webshop, offered on data table buttons and on
 * forms, by filling in the builder passed to its single @Define method. The class keeps no state,
 * and the two script annotations attach the action's client-side bundles, so the Java side only
 * describes the action and its parameters.
 */
package com.valdador.plugin.webshop.actions;

import com.valdador.plugin.webshop.Categories;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;

@Actions
@ActionsScript("dist/open-webshop-action.js")
@ComponentsFormScript("dist/open-webshop-action_dpwe.js")
public class OpenWebshopAction {

    /**
     * The framework supplies the builder and the method returns nothing, so every setting has to
     * be made inside this one fluent chain.
     */
    @Define
    public void action(ActionDefinitionBuilder action) {
        // Each parameter() starts a nested parameter definition, and create() closes it and hands
        // back the action builder, so these calls must stay paired in this order. Only tableId,
        // variables and functions call optional(), which leaves docClassName, products, quantities
        // and configurationName required. Every name and description value is a dotted key that
        // begins with the action id. The types separate plain strings from variable,
        // variable-array and function-array references.
        action
                .id("webshop.actions.OpenWebshopAction")
                .name("webshop.actions.OpenWebshopAction.name")
                .description("webshop.actions.OpenWebshopAction.desc")
                .icon(DivanteIcon.CPU)
                .category(new Category[]{Categories.PLUS_WEBSHOP})

                .destination(
                        ActionDestination.dtButton(),
                        ActionDestination.form()
                )

                .parameter()
                .id("docClassName")
                .name("webshop.actions.OpenWebshopAction.param.docClassName.name")
                .description("webshop.actions.OpenWebshopAction.param.docClassName.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("products")
                .name("webshop.actions.OpenWebshopAction.param.products.name")
                .description("webshop.actions.OpenWebshopAction.param.products.desc")
                .type(Types.VARIABLE)
                .create()
                .parameter()
                .id("quantities")
                .name("webshop.actions.OpenWebshopAction.param.quantities.name")
                .description("webshop.actions.OpenWebshopAction.param.quantities.desc")
                .type(Types.VARIABLE)
                .create()
                .parameter()
                .id("tableId")
                .name("webshop.actions.OpenWebshopAction.param.tableId.name")
                .description("webshop.actions.OpenWebshopAction.param.tableId.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("configurationName")
                .name("webshop.actions.OpenWebshopAction.param.configurationName.name")
                .description("webshop.actions.OpenWebshopAction.param.configurationName.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("variables")
                .name("webshop.actions.OpenWebshopAction.param.variables.name")
                .description("webshop.actions.OpenWebshopAction.param.variables.desc")
                .type(Types.VARIABLE_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("functions")
                .name("webshop.actions.OpenWebshopAction.param.functions.name")
                .description("webshop.actions.OpenWebshopAction.param.functions.desc")
                .type(Types.FUNCTION_ARRAY)
                .optional()
                .create();
    }
}
