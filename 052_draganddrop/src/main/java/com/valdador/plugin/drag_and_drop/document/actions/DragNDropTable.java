/*
 * Declares a drag-and-drop document import action for tables, sent to the variable-set destination
 * and filed under Categories.TABLE. Its general script is registered for the form and history
 * fragments, and a separate form script is attached by path. The define method builds everything
 * in one chain: a context variable first, then the parameters, each opened by parameter() and
 * closed by create(). Most parameter keys are the action.drag-and-drop-document ones that
 * DragNDrop also uses, so both actions share labels for matching settings.
 */
package com.valdador.plugin.drag_and_drop.document.actions;

import com.valdador.plugin.drag_and_drop.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.ActionUIFragment;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsFormScript;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

/**
 * Action that displays a drag-n-drop zone and allows importing a document.
 */
@Actions
@ActionsScript(value = "scripts/actions/dnd-table.js", fragments = { ActionUIFragment.FORM, ActionUIFragment.HISTORY })
@ActionsFormScript("scripts/dynamic-pwe/dnd-table-form.js")
public class DragNDropTable {

	// As in the form variant, the method only configures the supplied builder; the integer context
	// variable currentRow is declared through contextVariable() ahead of all parameters, with its
	// keys under action.dnd rather than the shared document keys.
	@Define
	public void action(ActionDefinitionBuilder action) {
		// Three parameters are not optional: columnRender and columnFileId, both variable
		// parameters with no default, and dropZoneText, which defaults to the literal "Drop here"
		// rather than a translation key. indexesValue takes a string array here, where DragNDrop
		// takes a variable array. documentClassNameList reuses the docclass-ids keys that
		// DragNDrop gives documentClassIdList. saveAsNewVersion is a boolean defaulting to false,
		// while saveAsNewDocumentVersion is an optional string with no default. additionLock
		// defaults to false and additionLockComment is an optional string; showWindow and
		// showIndexes default to false and checkRights and autoSelectFirst to true, as in
		// DragNDrop.
		action.id("dnd-table")
				.name("action.dnd-table.name")
				.description("action.dnd-table.desc")
				.icon(SilkIconPack.PAGE_ATTACH)
				.category(Categories.TABLE)
				.destination(ActionDestination.variableSet())
				.contextVariable()
					.id("currentRow")
					.name("action.dnd.currentRow.name")
					.description("action.dnd.currentRow.desc")
					.type(Types.INTEGER)
				.create()
				.parameter()
					.id("columnRender")
					.name("action.dnd.columnRender.name")
					.description("action.dnd.columnRender.desc")
					.type(Types.VARIABLE)
				.create()
				.parameter()
					.id("columnFileId")
					.name("action.dnd.columnFileId.name")
					.description("action.dnd.columnFileId.desc")
					.type(Types.VARIABLE)
				.create()
				.parameter()
					.id("dropZoneText")
					.name("action.drag-and-drop-document.drop-zone-text.name")
					.description("action.drag-and-drop-document.drop-zone-text.desc")
					.defaultValue("Drop here")
					.type(Types.STRING)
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
					.type(Types.STRING)
					.optional()
				.create()
				.parameter()
					.id("description")
					.name("action.drag-and-drop-document.description.name")
					.description("action.drag-and-drop-document.description.desc")
					.type(Types.STRING)
					.optional()
				.create()
				.parameter()
					.id("indexesId")
					.name("action.drag-and-drop-document.indexes-id.name")
					.description("action.drag-and-drop-document.indexes-id.desc")
					.type(Types.STRING_ARRAY)
					.optional()
				.create()
				.parameter()
					.id("indexesValue")
					.name("action.drag-and-drop-document.indexes-value.name")
					.description("action.drag-and-drop-document.indexes-value.desc")
					.type(Types.STRING_ARRAY)
					.optional()
				.create()
				.parameter()
					.id("showIndexes")
					.name("action.drag-and-drop-document.show-indexes.name")
					.description("action.drag-and-drop-document.show-indexes.desc")
					.defaultValue(false).type(Types.BOOLEAN)
					.optional()
				.create()
				.parameter()
					.id("checkRights")
					.name("action.drag-and-drop-document.check-rights.name")
					.description("action.drag-and-drop-document.check-rights.desc")
					.defaultValue(true).type(Types.BOOLEAN)
					.optional()
				.create()
				.parameter()
					.id("autoSelectFirst")
					.name("action.drag-and-drop-document.autoselect-first.name")
					.description("action.drag-and-drop-document.autoselect-first.desc")
					.defaultValue(true).type(Types.BOOLEAN)
					.optional()
				.create()
				.parameter()
					.id("documentClassNameList")
					.name("action.drag-and-drop-document.docclass-ids.name")
					.description("action.drag-and-drop-document.docclass-ids.desc")
					.type(Types.STRING_ARRAY)
					.optional()
				.create()
				.parameter()
					.id("saveAsNewVersion")
					.name("action.drag-and-drop-document.saveAsNewVersion.name")
					.description("action.drag-and-drop-document.saveAsNewVersion.desc")
					.defaultValue(Boolean.FALSE).type(Types.BOOLEAN)
					.optional()
				.create()
				.parameter()
					.id("additionLock")
					.name("action.drag-and-drop-document.additionLock.name")
					.description("action.drag-and-drop-document.additionLock.desc")
					.defaultValue(Boolean.FALSE).type(Types.BOOLEAN)
					.optional()
				.create()
				.parameter()
					.id("additionLockComment")
					.name("action.drag-and-drop-document.additionLockComment.name")
					.description("action.drag-and-drop-document.additionLockComment.desc")
					.type(Types.STRING).optional()
				.create()
				.parameter()
					.id("saveAsNewDocumentVersion")
					.name("action.drag-and-drop-document.saveAsNewDocumentVersion.name")
					.description("action.drag-and-drop-document.saveAsNewDocumentVersion.desc")
					.type(Types.STRING)
					.optional()
				.create()
				.parameter()
					.id("allowedExtensions")
					.name("action.drag-and-drop-document.allowedExtensions.name")
					.description("action.drag-and-drop-document.allowedExtensions.desc")
					.type(Types.STRING)
					.optional()
				.create();
	}
}
