/*
 * Declares the table image-paste action purely as data: one annotation supplies the action script
 * and @ActionsFormScript supplies its form script, and the @Define method describes the action to
 * a supplied builder. Its eighteen parameters fall into groups. Six VARIABLE entries name table
 * columns for the file id, document id, name, date, description and class name. Three message
 * texts have fixed defaults. Class and index settings come as strings and string arrays. The
 * booleans toggle the add-document form, index display, rights checks, first-item selection and
 * saving as a new version. columnFileId is the only parameter given neither optional() nor a
 * default, so every other entry can be left unset.
 */
package com.valdador.plugin.attachment.table.actions;

import com.valdador.plugin.attachment.category.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsFormScript;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

/**
 * Attache image from clibboard to table.
 *
 */
@Actions
@ActionsScript("scripts/actions/table-paste-image.js")
@ActionsFormScript("scripts/dpwe/table-paste-image-form.js")
public class PasateImageTable {

    /**
     * The method keeps no state and returns nothing, so the registered definition is whatever the
     * chain below leaves on the builder. Parameter ids here are camelCase while their key segments
     * are kebab-case, for example columnFileId against action.attachments.param.column-file-id.
     * The id and the key are separate strings, so renaming one leaves the other untouched. Some
     * keys skip the param segment, such as class-id, indexes-name and saveAsNewVersion, and
     * msgDocAttach and msgNoImageInClibboard reuse the camelCase id in the key.
     */
    @Define
    public void action(ActionDefinitionBuilder action) {
        // Only the variableSet destination is given, so this action declares no button
        // destination, unlike ShowAttachment. The five optional column parameters let a table omit
        // those columns, while columnFileId stays mandatory. checkRights uses Boolean.TRUE where
        // its siblings pass the literal true; autoboxing makes these the same value. indexesName
        // and indexesValue are two independent optional string arrays, and nothing here ties their
        // lengths or order together. saveAsNewVersion sets defaultValue before type and also calls
        // optional(), so it carries both a false default and the optional flag. The order of calls
        // within one parameter varies between entries here.
        action.id("attachments.table-paste-image")
                .name("action.attachments.table-paste-image.name")
                .description("action.attachments.table-paste-image.desc")
                .icon(SilkIconPack.IMAGE_ADD)
                .category(Categories.ATTACHMENT)
                .destination(ActionDestination.variableSet())
                .parameter()
                .id("columnFileId")
                .name("action.attachments.param.column-file-id.name")
                .description("action.attachments.param.column-file-id.desc")
                .type(Types.VARIABLE)
                .create()
                .parameter()
                .id("columnDocId")
                .name("action.attachments.param.column-doc-id.name")
                .description("action.attachments.param.column-doc-id.desc")
                .type(Types.VARIABLE)
                .optional()
                .create()
                .parameter()
                .id("columnFileName")
                .name("action.attachments.param.column-file-name.name")
                .description("action.attachments.param.column-file-name.desc")
                .type(Types.VARIABLE)
                .optional()
                .create()
                .parameter()
                .id("columnFileDate")
                .name("action.attachments.param.column-file-date.name")
                .description("action.attachments.param.column-file-date.desc")
                .type(Types.VARIABLE)
                .optional()
                .create()
                .parameter()
                .id("columnFileDescripton")
                .name("action.attachments.param.column-file-descripton.name")
                .description("action.attachments.param.column-file-descripton.desc")
                .type(Types.VARIABLE)
                .optional()
                .create()
                .parameter()
                .id("columnFileClassName")
                .name("action.attachments.param.column-file-class-name.name")
                .description("action.attachments.param.column-file-class-name.desc")
                .type(Types.VARIABLE)
                .optional()
                .create()
                .parameter()
                .id("showAddDocForm")
                .name("action.attachments.param.show-add-doc-form.name")
                .description("action.attachments.param.show-add-doc-form.desc")
                .type(Types.BOOLEAN)
                .defaultValue(true)
                .create()
                .parameter()
                .id("msgDocAttach")
                .name("action.attachments.param.msgDocAttach.name")
                .description("action.attachments.param.msgDocAttach.desc")
                .type(Types.STRING)
                .defaultValue("Dokument już jest podłączony")
                .create()
                .parameter()
                .id("msgNoImageInClibboard")
                .name("action.attachments.param.msgNoImageInClibboard.name")
                .description("action.attachments.param.msgNoImageInClibboard.desc")
                .type(Types.STRING)
                .defaultValue("Obraz nie został skopiowany")
                .create()
                .parameter()
                .id("msgSuccessAdd")
                .name("action.attachments.param.success-msg-add.name")
                .description("action.attachments.param.success-msg-add.desc")
                .type(Types.STRING)
                .defaultValue("Dodano nowy dokument")
                .create()
                .parameter()
                .id("docClassListName")
                .name("action.attachments.param.doc-class-list-name.name")
                .description("action.attachments.param.doc-class-list-name.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("showIndexes")
                .name("action.attachments.param.show-indexes.name")
                .description("action.attachments.param.show-indexes.desc")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()
                .parameter()
                .id("checkRights")
                .name("action.attachments.param.check-rights.name")
                .description("action.attachments.param.check-rights.desc")
                .type(Types.BOOLEAN)
                .defaultValue(Boolean.TRUE)
                .create()
                .parameter()
                .id("autoSelectFirst")
                .name("action.attachments.param.auto-select-first.name")
                .description("action.attachments.param.auto-select-first.desc")
                .type(Types.BOOLEAN)
                .defaultValue(true)
                .create()
                .parameter()
                .id("documentClassName")
                .name("action.attachments.class-id.name")
                .description("action.attachments.class-id.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("indexesName")
                .name("action.attachments.indexes-name.name")
                .description("action.attachments.indexes-name.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("indexesValue")
                .name("action.attachments.indexes-value.name")
                .description("action.attachments.indexes-value.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("saveAsNewVersion")
                .name("action.attachments.saveAsNewVersion.name")
                .description("action.attachments.saveAsNewVersion.desc")
                .defaultValue(false)
                .type(Types.BOOLEAN)
                .optional()
                .create();
    }
}
