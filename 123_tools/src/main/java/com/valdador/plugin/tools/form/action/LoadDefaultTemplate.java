/*
 * Describes a form or button action to the builder it receives. It has a category-name string
 * defaulting to "Kategoria" and a form-reload boolean defaulting to true.
 */
package com.valdador.plugin.tools.form.action;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.annotation.Deprecated;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

/**
 * Platform Deprecated annotation from com.valdador.pwfl.util.annotation, not java.lang.Deprecated,
 * so javac does not warn where the class is used.
 */
@Deprecated
@Actions
@ActionsScript("scripts/actions/load-default-template.js")
public class LoadDefaultTemplate {

	@Define
	public void action(ActionDefinitionBuilder action) {
      // Both parameters carry defaults and neither calls optional(). The default "Kategoria" is a
      // fixed literal, so a category with any other name must be set in the parameter.
      action
      	  .id("load-default-template")
          .name("action.load-default-template.name")
          .description("action.load-default-template.desc")
          .icon(SilkIconPack.ARROW_REFRESH)
          .category(Categories.TOOLS)
          .destination(
        		ActionDestination.form(),
        		ActionDestination.button()
          		)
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
