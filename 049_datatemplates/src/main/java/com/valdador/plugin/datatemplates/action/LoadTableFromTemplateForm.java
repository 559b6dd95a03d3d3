/*
 * Declares the load-template-to-table action, placing it on a variable set and at the dtButton
 * destination. Its seven parameters are an optional button label, an optional icon name, a
 * category name with no default and four flags. Two script files are linked through the class
 * annotations.
 */
package com.valdador.plugin.datatemplates.action;

import com.valdador.plugin.datatemplates.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsFormScript;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("scripts/actions/load-table-from-template-to-table.js")
@ActionsFormScript("scripts/dynamic-pwe/load-table-from-template-to-table-form.js")
public class LoadTableFromTemplateForm {

    /**
     * The framework calls this definition method; it returns nothing and only configures the
     * builder it is given.
     */
    @Define
    public void action(ActionDefinitionBuilder action) {
        // Only button-name and icon-name are marked optional(). category-name has neither a
        // default nor optional(), so it is the one parameter with no preset value, and it alone
        // carries a description. The button label default is a dotted key, while the icon default
        // is a plain icon name.
        action.id("datatemplates.load-template-to-table")
                .name("action.load-template-to-table.name")
                .description("action.load-template-to-table.desc")
                .icon(SilkIconPack.TABLE_EDIT)
                .category(Categories.DATATEMPLATES)
                .destination(ActionDestination.variableSet(), ActionDestination.dtButton())
                .parameter()
                    .id("button-name")
                    .name("action.load-template-to-table.param.button-name.name")
                    .type(Types.STRING)
                    .defaultValue("action.load-template-to-table.param.button-name.default-value")
                    .optional()
                    .create()
                .parameter()
                    .id("icon-name")
                    .name("action.load-template-to-table.param.icon-name.name")
                    .type(Types.STRING)
                    .defaultValue("table-row-insert")
                    .optional()
                    .create()
                .parameter()
                    .id("category-name")
                    .name("action.load-template-to-table.param.category-name.name")
                    .description("action.load-template-to-table.param.category-name.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
    			.id("user-scope")
    			.name("action.load-template-to-table.param.user-scope.name")
    			.type(Types.BOOLEAN)
    			.defaultValue(true)
    			.create()
    			.parameter()
    			.id("activity-scope")
    			.name("action.load-template-to-table.param.activity-scope.name")
    			.type(Types.BOOLEAN)
    			.defaultValue(true)
    			.create()
    			.parameter()
    			.id("hide-owner")
    			.name("action.load-template-to-table.param.hide-owner.name")
    			.type(Types.BOOLEAN)
    			.defaultValue(false)
    			.create()
    			.parameter()
    	    	.id("hide-default-template")
    	    	.name("action.load-template-to-table.param.hide-default-template.name")
    	    	.type(Types.BOOLEAN)
    	    	.defaultValue(false)
    	    	.create();
    }
}
