/*
 * Declares a template-loading action for the framework. The @Define method fills a builder with
 * the id, labels, icon, category, destinations and two parameters, and the class annotation links
 * the action to a script file.
 */
package com.valdador.plugin.datatemplates.action;

import com.valdador.plugin.datatemplates.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("scripts/actions/load-default-template.js")
public class LoadDefaultTemplate {

    @Define
    public void action(ActionDefinitionBuilder action) {
        // The action is placed both on the form and as a button. category-name is text defaulting
        // to a fixed literal, and form-reload is a flag defaulting to true. Every parameter()
        // block ends in create(), which returns the action builder so the chain can continue.
        action.id("datatemplates.load-default-template")
                .name("action.load-default-template.name")
                .description("action.load-default-template.desc")
                .icon(SilkIconPack.ARROW_REFRESH)
                .category(Categories.DATATEMPLATES)
				.destination(ActionDestination.form(), ActionDestination.button(false))
                .parameter()
                    .id("category-name")
                    .name("action.load-default-template.param.category-name.name")
                    .type(Types.STRING)
                    .defaultValue("Kategoria")
                    .create()
                .parameter()
                    .id("form-reload")
                    .name("action.load-default-template.param.form-reload.name")
                    .type(Types.BOOLEAN)
                    .defaultValue(true)
                    .create();
    }
}
