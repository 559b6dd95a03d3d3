/*
 * Declares the deprecated table attachment manager action. It has name and icon settings for add,
 * delete, update and show buttons, plus VARIABLE mappings for file and document columns. Like the
 * other classes in this package it holds no state. The ActionDefinitionBuilder passed to the
 * @Define method is filled through one fluent chain, and the class annotations name the runtime
 * script and the deprecation marker. The only destination offered is variableSet, not the
 * data-table button used by the newer delete action.
 */
package com.valdador.plugin.attachment.table.actions;

import com.valdador.plugin.attachment.category.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

/**
 * Deprecated without a replacement attribute, unlike DeleteAttchmentFromProcess, so no successor
 * action id is recorded here.
 */
@Actions
@com.valdador.pwfl.util.annotation.Deprecated
@ActionsScript("scripts/actions/table-manager-attachment.js")
public class ManagerAttachment {

    /**
     * Each of the four buttons has a label parameter with a literal default and no optional().
     * Each label is paired with an optional icon parameter that defaults to an icon name such as
     * add, delete, arrow-refresh or zoom. column-file-id is the only required column mapping.
     * column-doc-id, column-file-name, column-file-date, column-file-descripton and
     * column-file-class-name are optional VARIABLE references. doc-class-name is a required
     * STRING_ARRAY and is the one required entry without a default. check-rights,
     * auto-select-first and add-new-row default to true, and show-indexes and refresh-after-add
     * default to false. msg-warning carries a literal default text.
     */
    @Define
    public void action(ActionDefinitionBuilder action) {
        //@formatter:off
		action
			.id("table-manager-attachment")
			.name("action.table-manager-attachment.name")
			.description("action.table-manager-attachment.desc")
			.icon(SilkIconPack.LINK_EDIT)
			.category(Categories.ATTACHMENT)
			.destination(ActionDestination.variableSet())
			.parameter()
				.id("add-button-name")
				.name("action.table-manager-attachment.param.add-button-name.name")
				.type(Types.STRING)
				.defaultValue("Dodaj załącznik")
				.create()
			.parameter()
				.id("add-icon-name")
				.name("action.table-manager-attachment.param.add-icon-name.name")
				.type(Types.STRING)
				.defaultValue("add")
				.optional()
				.create() 
			.parameter()
				.id("delete-button-name")
				.name("action.table-manager-attachment.param.delete-button-name.name")
				.type(Types.STRING)
				.defaultValue("Usuń załącznik")
				.create()
			.parameter()
				.id("delete-icon-name")
				.name("action.table-manager-attachment.param.delete-icon-name.name")
				.type(Types.STRING)
				.defaultValue("delete")
				.optional()
				.create()
			.parameter()
				.id("update-button-name")
				.name("action.table-manager-attachment.param.update-button-name.name")
				.type(Types.STRING)
				.defaultValue("Zmień załącznik")
				.create()
			.parameter()
				.id("update-icon-name")
				.name("action.table-manager-attachment.param.update-icon-name.name")
				.type(Types.STRING)
				.defaultValue("arrow-refresh")
				.optional()
				.create()
			.parameter()
				.id("show-button-name")
				.name("action.table-manager-attachment.param.show-button-name.name")
				.type(Types.STRING)
				.defaultValue("Pokaż załącznik")
				.create()
			.parameter()
				.id("show-icon-name")
				.name("action.table-manager-attachment.param.show-icon-name.name")
				.type(Types.STRING)
				.defaultValue("zoom")
				.optional()
				.create()
			.parameter()
				.id("column-file-id")
				.name("action.table-manager-attachment.param.column-file-id.name")
				.type(Types.VARIABLE)
				.create()
			.parameter()
				.id("column-doc-id")
				.name("action.table-manager-attachment.param.column-doc-id.name")
				.type(Types.VARIABLE)
				.optional()
				.create()
			.parameter()
				.id("column-file-name")
				.name("action.table-manager-attachment.param.column-file-name.name")
				.type(Types.VARIABLE)
				.optional()
				.create()
			.parameter()
				.id("column-file-date")
				.name("action.table-manager-attachment.param.column-file-date.name")
				.type(Types.VARIABLE)
				.optional()
				.create()
			.parameter()
				.id("column-file-descripton")
				.name("action.table-manager-attachment.param.column-file-descripton.name")
				.type(Types.VARIABLE)
				.optional()
				.create()
			.parameter()
				.id("column-file-class-name")
				.name("action.table-manager-attachment.param.column-file-class-name.name")
				.type(Types.VARIABLE)
				.optional()
				.create()
			.parameter()
				.id("doc-class-name")
				.name("action.table-manager-attachment.param.doc-class-name.name")
				.type(Types.STRING_ARRAY)
				.create()
			.parameter()
				.id("show-indexes")
				.name("action.table-manager-attachment.param.show-indexes.name")
				.type(Types.BOOLEAN)
				.defaultValue(false)
				.create()
			.parameter()
				.id("check-rights")
				.name("action.table-manager-attachment.param.check-rights.name")
				.type(Types.BOOLEAN)
				.defaultValue(true)
				.create()
			.parameter()
				.id("auto-select-first")
				.name("action.table-manager-attachment.param.auto-select-first.name")
				.type(Types.BOOLEAN)
				.defaultValue(true)
				.create()
			.parameter()
				.id("refresh-after-add")
				.name("action.table-manager-attachment.param.refresh-after-add.name")
				.type(Types.BOOLEAN)
				.defaultValue(false)
				.create()
			.parameter()
				.id("msg-warning")
				.name("action.table-manager-attachment.param.msg-warning.name")
				.type(Types.STRING)
				.defaultValue("Proszę najpierw wybrać linię w tabeli.")
				.create()
			.parameter()
				.id("add-new-row")
				.name("action.table-manager-attachment.param.add-new-row.name")
				.description("action.table-manager-attachment.param.add-new-row.desc")
				.type(Types.BOOLEAN)
				.defaultValue(true)
				.create();
		//@formatter:on
    }
}
