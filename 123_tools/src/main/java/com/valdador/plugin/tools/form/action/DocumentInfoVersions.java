/*
 * Describes a document-versions form action to the builder it receives, with fifteen parameters.
 * There is a required table id and three optional ways to name document classes. Nine optional
 * variables follow that receive per-file values, then two settings with defaults. Two scripts are
 * linked through class annotations, one for the action and one for the dynamic form component.
 * Nothing here acts on the values; the class only supplies this definition.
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
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;

@Actions
@ActionsScript("scripts/actions/tools-document-info-versions.js")
@ComponentsFormScript("scripts/dynamic-form-pwe/tools-document-info-versions-dpwe.js")
public class DocumentInfoVersions {

    /**
     * Parameters are declared in chain order; each parameter() opens a nested builder that
     * create() closes and returns to the action builder.
     */
    @Define
    public void action(ActionDefinitionBuilder action) {
    	// Destinations allow a button (passed false), a form, a variable set and a single
    	// variable. table-id is the only parameter without optional() or a default. The document
    	// class can be given as one STRING, a STRING_ARRAY or a VARIABLE; all three are optional,
    	// so the definition requires none of them. The nine VARIABLE parameters from fileId to
    	// docId are all optional targets. wayOfAdding defaults to the string "UNSET" and rowSynch
    	// to false. Ids mix kebab-case and camelCase, and the keys omit the .param. segment that
    	// ConfirmMsg uses, so lookups must use these exact strings.
    	action.
    		id("tools.document-info-versions")
    		.name("action.tools.document-info-versions.name")
    		.description("action.tools.document-info-versions.desc")
    		.icon(SilkIconPack.BULLET_ARROW_DOWN)
    		.category(Categories.TOOLS)
    		.destination(
    	            ActionDestination.button(false),
    	            ActionDestination.form(),
    	            ActionDestination.variableSet(),
    	            ActionDestination.variable())
    		.parameter()
    			.id("table-id")
    			.name("action.tools.document-info-versions.table-id.name")
    			.description("action.tools.document-info-versions.table-id.desc")
    			.type(Types.STRING)
    			.create()
            .parameter()
                .id("document-class-name")
                .name("action.tools.document-info-versions.document-class-name.name")
                .description("action.tools.document-info-versions.document-class-name.desc")
                .type(Types.STRING)
                .optional()
                .create()
            .parameter()
                .id("document-class-names")
                .name("action.tools.document-info-versions.document-class-names.name")
                .description("action.tools.document-info-versions.document-class-names.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
            .parameter()
                .id("document-class-name-array")
                .name("action.tools.document-info-versions.document-class-name-array.name")
                .description("action.tools.document-info-versions.document-class-name-array.desc")
                .type(Types.VARIABLE)
                .optional()
                .create()
    		.parameter()
    			.id("fileId")
    			.name("action.tools.document-info-versions.fileId.name")
    			.description("action.tools.document-info-versions.fileId.desc")
    			.type(Types.VARIABLE)
    			.optional()
    			.create()
    		.parameter()
    			.id("fileName")
    			.name("action.tools.document-info-versions.fileName.name")
    			.description("action.tools.document-info-versions.fileName.desc")
    			.type(Types.VARIABLE)
    			.optional()
    			.create()
    		.parameter()
    			.id("uploader")
    			.name("action.tools.document-info-versions.uploader.name")
    			.description("action.tools.document-info-versions.uploader.desc")
    			.type(Types.VARIABLE)
    			.optional()
    			.create()
    		.parameter()
    			.id("fileDate")
    			.name("action.tools.document-info-versions.fileDate.name")
    			.description("action.tools.document-info-versions.fileDate.desc")
    			.type(Types.VARIABLE)
    			.optional()
    			.create()
    		.parameter()
    			.id("fileDateTime")
    			.name("action.tools.document-info-versions.fileDateTime.name")
    			.description("action.tools.document-info-versions.fileDateTime.desc")
    			.type(Types.VARIABLE)
    			.optional()
    			.create()
    		.parameter()
    			.id("version")
    			.name("action.tools.document-info-versions.version.name")
    			.description("action.tools.document-info-versions.version.desc")
    			.type(Types.VARIABLE)
    			.optional()
    			.create()
    		.parameter()
    			.id("comment")
    			.name("action.tools.document-info-versions.comment.name")
    			.description("action.tools.document-info-versions.comment.desc")
    			.type(Types.VARIABLE)
    			.optional()
    			.create()
    		.parameter()
    			.id("documentClassName")
    			.name("action.tools.document-info-versions.documentClassName.name")
    			.description("action.tools.document-info-versions.documentClassName.desc")
    			.type(Types.VARIABLE)
    			.optional()
    			.create()
    		.parameter()
    			.id("docId")
    			.name("action.tools.document-info-versions.docId.name")
    			.description("action.tools.document-info-versions.docId.desc")
    			.type(Types.VARIABLE)
    			.optional()
    			.create()
    		.parameter()
    			.id("wayOfAdding")
    			.name("action.tools.document-info-versions.wayOfAdding.name")
    			.description("action.tools.document-info-versions.wayOfAdding.desc")
    			.type(Types.STRING)
    			.defaultValue("UNSET")
    			.create()
    		.parameter()
    			.id("rowSynch")
    			.name("action.tools.document-info-versions.rowSynch.name")
    			.description("action.tools.document-info-versions.rowSynch.desc")
    			.type(Types.BOOLEAN)
    			.defaultValue(false)
    			.create();
    }
}
