/*
 * Declares the colorize-element form action, which can be placed only on a variable and takes no
 * parameters; its behaviour is in the script named by @ActionsScript.
 */
package com.valdador.plugin.actions;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("scripts/actions/colorize_element.js")
public class ColorizeElement
{
    /**
     * With no parameter() call, the chain ends at destination, making this the only action in the
     * package without parameters.
     */
    @Define
    public void action(ActionDefinitionBuilder action)
    {
	action.id("colorize-element")
		.name("action.colorize-element.name")
		.description("action.colorize-element.desc")
		.icon(SilkIconPack.COLOR_WHEEL)
		.category(Categories.CUSTOM_DRGERARD)
		.destination(ActionDestination.variable());
    }
}
