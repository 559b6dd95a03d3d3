/*
 * Declares a form action for importing a document through a drop zone, built as one fluent chain
 * on the builder handed to the defined method. The class annotations attach a general script and a
 * form script by path. Each parameter() call opens a parameter definition and each create() closes
 * it and hands back the action builder, which is why the chain can go straight on to the next
 * parameter. Name and description strings are dotted keys of the same shape as those Categories
 * resolves through its translator.
 */
package com.valdador.plugin.drag_and_drop.document.actions;

import com.valdador.plugin.drag_and_drop.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsFormScript;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

/**
 * Action that displays a drag-n-drop zone and allows importing a document.
 */
@Actions
@ActionsScript("scripts/actions/drag-and-drop.js")
@ActionsFormScript("scripts/dynamic-pwe/drag-and-drop-form.js")
public class DragNDrop {

	/**
	 * The method returns nothing: the action exists only through the calls it makes on the
	 * supplied builder, so any setting left out of the chain is simply not part of the definition.
	 */
	@Define
	public void action(ActionDefinitionBuilder action) {
		// The action is filed under Categories.DOCUMENTS and sent to the form destination. Of its
		// seventeen parameters only dropZoneText is neither optional nor given a default; position
		// defaults to "BOTTOM", checkRights and autoSelectFirst to true, and the other boolean
		// parameters to false. additionalSettingZone gets no description key. indexesIdFunction
		// differs from indexesId only in its id, and indexesValueFunction from indexesValue in its
		// id and in taking a function array instead of a variable array, since both reuse the same
		// name and description keys.
		action.id("drag-and-drop-document")
				.name("action.drag-and-drop-document.name")
				.description("action.drag-and-drop-document.desc")
				.icon(SilkIconPack.PAGE_ATTACH)
				.category(Categories.DOCUMENTS)
				.destination(ActionDestination.form())
				.parameter()
				.id("dropZoneText")
				.name("action.drag-and-drop-document.drop-zone-text.name")
				.description("action.drag-and-drop-document.drop-zone-text.desc")
				.type(Types.STRING).create()
				.parameter()
				.id("variableId")
				.name("action.drag-and-drop-document.variable-id.name")
				.description("action.drag-and-drop-document.variable-id.desc")
				.type(Types.VARIABLE).optional().create()
				.parameter()
				.id("position")
				.name("action.drag-and-drop-document.position.name")
				.description("action.drag-and-drop-document.position.desc")
				.defaultValue("BOTTOM").type(Types.STRING).optional()
				.create()
				.parameter()
				.id("showWindow")
				.name("action.drag-and-drop-document.show-window.name")
				.description("action.drag-and-drop-document.show-window.desc")
				.defaultValue(false).type(Types.BOOLEAN).optional()
				.create()
				.parameter()
				.id("documentClassId")
				.name("action.drag-and-drop-document.class-id.name")
				.description("action.drag-and-drop-document.class-id.desc")
				.type(Types.STRING).optional()
				.create()
				.parameter()
				.id("description")
				.name("action.drag-and-drop-document.description.name")
				.description(
						"action.drag-and-drop-document.description.desc")
				.type(Types.STRING).optional().create()
				.parameter()
				.id("indexesId")
				.name("action.drag-and-drop-document.indexes-id.name")
				.description("action.drag-and-drop-document.indexes-id.desc")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter()
				.id("indexesValue")
				.name("action.drag-and-drop-document.indexes-value.name")
				.description(
						"action.drag-and-drop-document.indexes-value.desc")
				.type(Types.VARIABLE_ARRAY).optional().create()
				.parameter()
				.id("showIndexes")
				.name("action.drag-and-drop-document.show-indexes.name")
				.description("action.drag-and-drop-document.show-indexes.desc")
				.defaultValue(false).type(Types.BOOLEAN).optional()
				.create()
				.parameter()
				.id("checkRights")
				.name("action.drag-and-drop-document.check-rights.name")
				.description("action.drag-and-drop-document.check-rights.desc")
				.defaultValue(true).type(Types.BOOLEAN).optional()
				.create()
				.parameter()
				.id("autoSelectFirst")
				.name("action.drag-and-drop-document.autoselect-first.name")
				.description("action.drag-and-drop-document.autoselect-first.desc")
				.defaultValue(true).type(Types.BOOLEAN).optional()
				.create()
				.parameter()
				.id("documentClassIdList")
				.name("action.drag-and-drop-document.docclass-ids.name")
				.description("action.drag-and-drop-document.docclass-ids.desc")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter()
				.id("saveAsNewVersion")
				.name("action.drag-and-drop-document.saveAsNewVersion.name")
				.description("action.drag-and-drop-document.saveAsNewVersion.desc")
				.defaultValue(Boolean.FALSE).type(Types.BOOLEAN).optional()
				.create()
				.parameter()
				.id("additionalSettingZone")
				.name("action.drag-and-drop-document.checkboxAdditionalSettingZone")
				.defaultValue(Boolean.FALSE).type(Types.BOOLEAN).optional()
				.create()
				.parameter()
				.id("allowedExtensions")
				.name("action.drag-and-drop-document.allowedExtensions.name")
				.description("action.drag-and-drop-document.allowedExtensions.desc")
				.type(Types.STRING).optional()
				.create()
				.parameter()
				.id("indexesIdFunction")
				.name("action.drag-and-drop-document.indexes-id.name")
				.description("action.drag-and-drop-document.indexes-id.desc")
				.type(Types.STRING_ARRAY).optional()
				.create()
				.parameter()
				.id("indexesValueFunction")
				.name("action.drag-and-drop-document.indexes-value.name")
				.description(
						"action.drag-and-drop-document.indexes-value.desc")
				.type(Types.FUNCTION_ARRAY).optional()
				.create();

	}

}
