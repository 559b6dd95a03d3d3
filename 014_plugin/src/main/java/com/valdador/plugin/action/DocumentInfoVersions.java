/*
 * Declares a form action whose Java side consists only of its definition; the two script
 * annotations bind its behaviour to script files. The definition gives the action an id, message
 * keys, an icon, the plugin's custom category and the places where it may be attached. Its
 * parameters are a table id, a document class given either as a string or as a variable, and
 * variable-typed slots named after file attributes (id, name, uploader, date, date-time, version,
 * comment and document id). A mode string and a row-sync flag complete the list. The class holds
 * no state.
 */
package com.valdador.plugin.action;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;

/**
 * The two annotations link the action and its dynamic form to script paths given as plain strings,
 * so renaming or moving either script file means updating the matching path here.
 */
@Actions
@ActionsScript("scripts/gc-document-info-versions.js")
@ComponentsFormScript("scripts/dynamic-form-pwe/gc-document-info-versions-dpwe.js")
public class DocumentInfoVersions {

	/**
	 * The platform calls this with a builder and reads the definition from it. Each parameter()
	 * call opens a nested parameter builder. Its create() hands back the action builder, which is
	 * why the whole definition can be written as one chained expression. A parameter is required
	 * unless optional() is called. Here only table-id is required, with no default. wayOfAdding
	 * defaults to the string UNSET and rowSynch defaults to false, so the script receives values
	 * for both even when the form leaves them unset.
	 */
	@Define
	public void action(ActionDefinitionBuilder action) {
		// The id and every message key share the same stem, so changing the id without changing
		// the keys leaves name and description lookups pointing at the old stem. The button
		// destination is created with false. Besides the button, the action may be attached to a
		// form, a variable set or a single variable.
		action.id("gc.document-info-versions")
			  .name("action.gc.document-info-versions.name")
			  .description("action.gc.document-info-versions.desc")
			  .icon(SilkIconPack.BULLET_ARROW_DOWN)
			  .category(Categories.CUSTOM_GRUPA_CICHY)
			  .destination(ActionDestination.button(false), ActionDestination.form(), ActionDestination.variableSet(), ActionDestination.variable())
			  .parameter().id("table-id")
                          .name("action.gc.document-info-versions.table-id.name")
                          .description("action.gc.document-info-versions.table-id.desc")
                          .type(Types.STRING)
                          .create()
			  .parameter().id("document-class-name")
			  	.name("action.gc.document-info-versions.document-class-name.name")
			  	.description("action.gc.document-info-versions.document-class-name.desc")
			  	.type(Types.STRING)
			  	.optional()
			  	.create()
     		  .parameter().id("document-class-name-array")
     		  	.name("action.gc.document-info-versions.document-class-name-array.name")
     		  	.description("action.gc.document-info-versions.document-class-name-array.desc")
     		  	.type(Types.VARIABLE)
     		  	.optional()
			    .create()
     		  .parameter().id("fileId")
                            .name("action.gc.document-info-versions.fileId.name")
                            .description("action.gc.document-info-versions.fileId.desc")
                            .type(Types.VARIABLE)
                            .optional()
                            .create()
     		  .parameter().id("fileName")
                            .name("action.gc.document-info-versions.fileName.name")
                            .description("action.gc.document-info-versions.fileName.desc")
                            .type(Types.VARIABLE)
                            .optional()
                            .create()
     		  .parameter().id("uploader")
                            .name("action.gc.document-info-versions.uploader.name")
                            .description("action.gc.document-info-versions.uploader.desc")
                            .type(Types.VARIABLE)
                            .optional()
                            .create()
     		  .parameter().id("fileDate")
                            .name("action.gc.document-info-versions.fileDate.name")
                            .description("action.gc.document-info-versions.fileDate.desc")
                            .type(Types.VARIABLE)
                            .optional()
                            .create()
     		  .parameter().id("fileDateTime")
                            .name("action.gc.document-info-versions.fileDateTime.name")
                            .description("action.gc.document-info-versions.fileDateTime.desc")
                            .type(Types.VARIABLE)
                            .optional()
                            .create()
     		  .parameter().id("version")
                            .name("action.gc.document-info-versions.version.name")
                            .description("action.gc.document-info-versions.version.desc")
                            .type(Types.VARIABLE)
                            .optional()
                            .create()
     		  .parameter().id("comment")
                            .name("action.gc.document-info-versions.comment.name")
                            .description("action.gc.document-info-versions.comment.desc")
                            .type(Types.VARIABLE)
                            .optional()
                            .create()
     		  .parameter().id("docId")
                            .name("action.gc.document-info-versions.docId.name")
                            .description("action.gc.document-info-versions.docId.desc")
                            .type(Types.VARIABLE)
                            .optional()
                            .create()
     		  .parameter().id("wayOfAdding")
			    .name("action.gc.document-info-versions.wayOfAdding.name")
			    .description("action.gc.document-info-versions.wayOfAdding.desc")
			    .type(Types.STRING)
			    .defaultValue("UNSET")
			    .create()
     		  .parameter().id("rowSynch")
     		    .name("action.gc.document-info-versions.rowSynch.name")
			    .description("action.gc.document-info-versions.rowSynch.desc")
			    .type(Types.BOOLEAN)
			    .defaultValue(false)
			    .create();
	}
	
}
