/*
 * Describes a form action to the builder it receives: a required table id string, a required
 * class-name variable and an optional class-id variable. The action can be attached to a button or
 * a form.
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
 * This is the platform's own Deprecated annotation from com.valdador.pwfl.util.annotation, not
 * java.lang.Deprecated, so javac raises no deprecation warning where this class is used.
 */
@Deprecated
@Actions
@ActionsScript("scripts/actions/tools-get-document-class-in-process.js")
public class GetDocumentClassInProcess {

	@Define
	public void action(ActionDefinitionBuilder action) {
      // The id puts a hyphen after tools where ConfirmMsg uses a dot, and each key follows the id
      // with a .param. segment; translations and callers must match these strings exactly.
      // className and classId are VARIABLE parameters, and only classId calls optional().
      action
      	  .id("tools-get-document-class-in-process")
          .name("action.tools-get-document-class-in-process.name")
          .description("action.tools-get-document-class-in-process.desc")
          .icon(SilkIconPack.INFORMATION)
          .category(Categories.TOOLS)
          .destination(
        		ActionDestination.button(false),
          		ActionDestination.form()
          		)
          .parameter()
          	.id("tableId")
          	.name("action.tools-get-document-class-in-process.param.tableId.name")
          	.description("action.tools-get-document-class-in-process.param.tableId.desc")
          	.type(Types.STRING)
          	.create()
          .parameter()
          	.id("className")
          	.name("action.tools-get-document-class-in-process.param.className.name")
          	.description("action.tools-get-document-class-in-process.param.className.desc")
          	.type(Types.VARIABLE)
          	.create()
          .parameter()
          	.id("classId")
          	.name("action.tools-get-document-class-in-process.param.classId.name")
          	.description("action.tools-get-document-class-in-process.param.classId.desc")
          	.type(Types.VARIABLE)
          	.optional()
          	.create();
	}
}
