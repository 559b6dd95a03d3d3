/*
 * Declares a form action whose runtime behaviour lives in the registered action script and form
 * script. The Java side only describes the action to the platform: its id, translation keys, icon,
 * attachment category, variable-set destination, one integer context variable and the parameters a
 * designer fills in. The @Define method is the single entry point, and it is handed a builder to
 * populate.
 */
package com.valdador.plugin.attachment.actions;

import com.valdador.plugin.attachment.category.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;

/**
 * Klasa definujaca akcje do odczytu atrybutow z archiwum.
 * 
 *
 */
@Actions
@ActionsScript("scripts/actions/read-document-infos.js")
@ComponentsFormScript("scripts/dpwe/read-document-infos-form.js")
public class ReadDocumentInfosAction {

	/**
	 * The platform calls this with an empty builder. Each contextVariable() or parameter() opens a
	 * nested definition that must be closed with create() before the chain can go on with the next
	 * one.
	 */
	@Define
	public void action(ActionDefinitionBuilder action) {
		// The action writes into variables (variableSet destination) and exposes the integer
		// context variable "currentRow". Only fileIdColumnVar and docClassName are left without
		// optional(), so a configuration must supply at least those two. The remaining six
		// parameters come as STRING_ARRAY / VARIABLE_ARRAY pairs (docIndexesArray/docIndexNameVar,
		// docParam/docParamVar, constParam/constParamVar). Placing optional() before or after
		// type() makes no difference to the chain.
		action.id("read-document-infos-action")
			.name("read-document-infos-action.name")
			.description("read-document-infos-action.desc")
			.icon(SilkIconPack.INFORMATION)
			.category(Categories.ATTACHMENT)
			.destination(ActionDestination.variableSet())
			.contextVariable()
				.id("currentRow")
				.name("read-document-infos-action-contextVar.name")
				.type(Types.INTEGER)
				.create()
			.parameter()
				.id("fileIdColumnVar")
				.name("dual.attachment.param.fileIdColumn.name")
				.description("dual.attachment.param.fileIdColumn.desc")
				.type(Types.VARIABLE)
				.create()
			.parameter()
				.id("docClassName")
				.name("dual.attachment.param.docClassName.name")
				.type(Types.STRING_ARRAY)
				.create()
			.parameter()
				.id("docIndexesArray")
				.name("dual.attachment.param.indexName.name")
				.type(Types.STRING_ARRAY)
				.optional()
				.create()
			.parameter()
				.id("docIndexNameVar")
				.name("dual.attachment.param.indexNameValue.name")
				.type(Types.VARIABLE_ARRAY)
				.optional()
				.create()
			.parameter()
				.id("docParam")
				.name("dual.attachment.param.docParam.name")
				.type(Types.STRING_ARRAY)
				.optional()
				.create()
			.parameter()
				.id("docParamVar")
				.name("dual.attachment.param.docParamVariable.name")
				.type(Types.VARIABLE_ARRAY)
				.optional()
				.create()
			.parameter()
				.id("constParam")
				.name("dual.attachment.param.constParam.name")
				.optional()
				.type(Types.STRING_ARRAY)
				.create()
			.parameter()
				.id("constParamVar")
				.name("dual.attachment.param.constParamVariable.name")
				.optional()
				.type(Types.VARIABLE_ARRAY)
				.create();
	}

}
