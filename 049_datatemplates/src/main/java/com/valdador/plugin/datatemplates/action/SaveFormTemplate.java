/*
 * Declares the save-form-template action, shown only as a button, with nine parameters: a category
 * name, three optional selections of variables, tables and columns, and five flags. Four of the
 * flags come in pairs of a setting and a matching hide-check-box option, and show-container stands
 * alone.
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

/**
 * Only one script file is linked here; there is no form script annotation, unlike the table
 * actions.
 */
@Actions
@ActionsScript("scripts/actions/save-form-template.js")
public class SaveFormTemplate {

    /**
     * The framework invokes this with a builder, and the method's only effect is the builder chain
     * below.
     */
    @Define
    public void action(ActionDefinitionBuilder action) {
        // Tables are selected as plain strings through STRING_ARRAY, while variables and columns
        // use VARIABLE_ARRAY, so the two kinds of selection are typed differently. The flag
        // defaults are set-default true and hide-check-box false, set-overwrite-template false and
        // hide-check-box-overwrite-template true, and show-container true. All three selections
        // are optional, so any of them may be left unset.
        action.id("datatemplates.save-form-template")
                .name("action.save-form-template.name")
                .description("action.save-form-template.desc")
                .icon(SilkIconPack.SCRIPT_SAVE)
                .category(Categories.DATATEMPLATES)
                .destination(ActionDestination.button(false))
                .parameter()
                .id("category-name")
                .name("action.save-form-template.param.category-name.name")
                .type(Types.STRING)
                .defaultValue("Kategoria")
                .create()
                .parameter()
                .id("select-variables-id")
                .name("action.save-form-template.param.select-variables-id.name")
                .description("action.save-form-template.param.select-variables-id.desc")
                .type(Types.VARIABLE_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("select-tables-id")
                .name("action.save-form-template.param.select-tables-id.name")
                .description("action.save-form-template.param.select-tables-id.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("select-columns-id")
                .name("action.save-form-template.param.select-columns-id.name")
                .description("action.save-form-template.param.select-columns-id.desc")
                .type(Types.VARIABLE_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("set-default")
                .name("action.save-form-template.param.set-default.name")
                .type(Types.BOOLEAN)
                .defaultValue(true)
                .create()
                .parameter()
    	    	.id("hide-check-box")
    	    	.name("action.save-form-template.param.hide-check-box.name")
    	    	.type(Types.BOOLEAN)
    	    	.defaultValue(false)
    	    	.create()
                .parameter()
               	.id("set-overwrite-template")
               	.name("action.save-form-template.param.set-overwrite-template.name")
               	.type(Types.BOOLEAN)
               	.defaultValue(false)
               	.create()
    	    	.parameter()
            	.id("hide-check-box-overwrite-template")
            	.name("action.save-form-template.param.hide-check-box-overwrite-template.name")
            	.type(Types.BOOLEAN)
            	.defaultValue(true)
            	.create()
            	.parameter()
            	.id("show-container")
            	.name("action.save-form-template.param.show-containe.name")
            	.type(Types.BOOLEAN)
            	.defaultValue(true)
            	.create();
    }
}
