/*
 * Describes a form-only action to the builder it receives, taking a required variable-name
 * variable and an optional variable-symbol variable.
 */
package com.valdador.plugin.tools.form.action;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("scripts/actions/init-variable-jo.js")
public class InitVariableJO {

	@Define
	public void action(ActionDefinitionBuilder action) {
	    // form() is the only destination declared. Neither parameter has a description key; each
	    // name key embeds its id under action.init-variable-jo.param.
	    action.
		    id("init-variable-jo")
		    .name("action.init-variable-jo.name")
		    .description("action.init-variable-jo.desc")
		    .icon(SilkIconPack.INFORMATION)
		    .category(Categories.TOOLS)
		    .destination(ActionDestination.form())
		    .parameter()
			    .id("variable-name")
			    .name("action.init-variable-jo.param.variable-name.name")
			    .type(Types.VARIABLE)
			    .create()
		    .parameter()
			    .id("variable-symbol")
			    .name("action.init-variable-jo.param.variable-symbol.name")
			    .type(Types.VARIABLE)
			    .optional()
			    .create();
	}
}
