/*
 * Declares a form-template loading action offered only as a button, with a text category name and
 * four flags, linked to the script file named in its annotation.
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
@ActionsScript("scripts/actions/load-form-template.js")
public class LoadFormTemplate {

    /**
     * The framework calls this with a builder to fill, and nothing is returned, so the definition
     * is whatever the chain below leaves in the builder.
     */
    @Define
    public void action(ActionDefinitionBuilder action) {
        // Unlike the default-template action, there is no form destination. user-scope and
        // activity-scope start true, while hide-owner and hide-default-template start false. Each
        // parameter() block is closed by create() before the next one begins.
        action.id("datatemplates.load-form-template")
                .name("action.load-form-template.name")
                .description("action.load-form-template.desc")
                .icon(SilkIconPack.ARROW_DOWN)
                .category(Categories.DATATEMPLATES)
                .destination(ActionDestination.button(false))
                .parameter()
                .id("category-name")
                .name("action.load-form-template.param.category-name.name")
                .type(Types.STRING)
                .defaultValue("Kategoria")
                .create()
                .parameter()
    			.id("user-scope")
    			.name("action.load-form-template.param.user-scope.name")
    			.type(Types.BOOLEAN)
    			.defaultValue(true)
    			.create()
    			.parameter()
    			.id("activity-scope")
    			.name("action.load-form-template.param.activity-scope.name")
    			.type(Types.BOOLEAN)
    			.defaultValue(true)
    			.create()
    			.parameter()
    			.id("hide-owner")
    			.name("action.load-form-template.param.hide-owner.name")
    			.type(Types.BOOLEAN)
    			.defaultValue(false)
    			.create()
    			.parameter()
    	    	.id("hide-default-template")
    	    	.name("action.load-form-template.param.hide-default-template.name")
    	    	.type(Types.BOOLEAN)
    	    	.defaultValue(false)
    	    	.create();
    }
}
