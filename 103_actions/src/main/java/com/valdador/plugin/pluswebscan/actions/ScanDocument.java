/*
 * Describes a document-scanning form action to the workflow framework, adding no runtime logic of
 * its own. The class annotations tie the definition to two bundled scripts, one for the action and
 * one for its form, and the single method fills in the action through one builder chain. Every
 * display text is a message key derived from one action id.
 */
package com.valdador.plugin.pluswebscan.actions;

import com.valdador.plugin.pluswebscan.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;

@Actions
@ActionsScript("dist/actions/ScanDocument.js")
@ComponentsFormScript("dist/actions/ScanDocumentForm.js")
public class ScanDocument {
	
	/**
	 * Fills the supplied builder in place and returns nothing.
	 */
	@Define
	public void action(ActionDefinitionBuilder builder) {

		// The id doubles as the prefix of every message key, so renaming it renames them all, e.g.
		// "pluswebscan.actions.ScanDocument.param.filename.name".
		String actionId = "pluswebscan.actions.ScanDocument";

		// Each parameter() starts a parameter that create() closes before the next begins. Only
		// description is marked optional, while documentClassName, filename and twainServerPort
		// get no default value. The rest carry defaults such as pageSize "A4" and resolution 300.
		builder.id(actionId)
			.name(actionId+".name")
			.description(actionId+".desc")
			.icon(DivanteIcon.DOCUMENT)
			.category(Categories.PLUS_WEBSCAN)
			.destination(ActionDestination.button(false))
			.parameter()
				.id("documentClassName")
				.name(actionId+".param.documentClassName.name")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("filename")
				.name(actionId+".param.filename.name")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("description")
				.name(actionId+".param.description.name")
				.type(Types.STRING)
				.optional()
				.create()
			.parameter()
				.id("saveAsNewVersion")
				.name(actionId+".param.saveAsNewVersion.name")
				.type(Types.BOOLEAN)
				.defaultValue(false)
				.create()
	  		.parameter()
	  			.id("attachToProcess")
				.name(actionId+".param.attachToProcess.name")
				.type(Types.BOOLEAN)
				.defaultValue(true)
				.create()
	  		.parameter()
	  			.id("pageSize")
				.name(actionId+".param.pageSize.name")
				.type(Types.STRING)
				.defaultValue("A4")
				.create()
	  		.parameter()
	  			.id("resolution")
				.name(actionId+".param.resolution.name")
				.type(Types.INTEGER)
				.defaultValue(300)
				.create()
	  		.parameter()
	  			.id("showScannerWindow")
				.name(actionId+".param.showScannerWindow.name")
				.description(actionId+".param.showScannerWindow.desc")
				.type(Types.BOOLEAN)
				.defaultValue(false)
				.create()
	  		.parameter()
	  			.id("safeMode")
				.name(actionId+".param.safeMode.name")
				.description(actionId+".param.safeMode.desc")
				.type(Types.BOOLEAN)
				.defaultValue(true)
				.create()
	  		.parameter()
	  			.id("twainServerPort")
				.name(actionId+".param.twainServerPort.name")
				.description(actionId+".param.twainServerPort.desc")
				.type(Types.STRING)
				.create()
			;
	}

}
