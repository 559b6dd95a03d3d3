/*
 * Declares a deprecated dynamic-table action that runs through the client script named in
 * @ActionsScript. Its eight parameters describe a button name and icon, a category name, a column
 * selection and four boolean switches, and the Java side only registers this definition through
 * the @Define builder.
 */
package com.valdador.plugin.tools.dynamictable.action;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

/**
 * Uses the framework's own Deprecated annotation. Unlike PaintingTable, no deprecationDescription
 * key is set in the builder.
 */
@com.valdador.pwfl.util.annotation.Deprecated
@Actions
@ActionsScript("scripts/actions/save-table-as-template.js")
public class SaveTableAsTemplateForm {

    /**
     * The framework invokes this method once with a builder. Each parameter() block has to be
     * closed by create() before the next one is chained.
     */
    @Define
    public void action(ActionDefinitionBuilder action) {
       // button-name and category-name default to the literal texts Zapisz and Kategoria, and
       // icon-name defaults to table-save, so these defaults are fixed strings, not message keys.
       // icon-name and select-columns-id are the only optional parameters. Among the switches,
       // set-default and hide-check-box-overwrite-template default to true, while hide-check-box
       // and set-overwrite-template default to false.
       action.id("save-table-as-template")
                .name("action.save-table-as-template.name")
                .description("action.save-table-as-template.desc")
                .icon(SilkIconPack.TABLE_SAVE)
                .category(Categories.TOOLS_FOR_DYNAMIC_TABLE)
                .destination(ActionDestination.variableSet())
                .parameter()
                    .id("button-name")
                    .name("action.save-table-as-template.param.button-name.name")
                    .type(Types.STRING)
                    .defaultValue("Zapisz")
                .create()
                .parameter()
                     .id("icon-name")
                     .name("action.save-table-as-template.param.icon-name.name")
                    .type(Types.STRING)
                    .defaultValue("table-save")
                    .optional()
                 .create()
                
                .parameter()
                   .id("category-name")
                   .name("action.save-table-as-template.param.category-name.name")
                   .type(Types.STRING)
                   .defaultValue("Kategoria")
                .create()
                .parameter()
                   .id("select-columns-id")
                   .name("action.save-table-as-template.param.select-columns-id.name")
                   .description("action.save-table-as-template.param.select-columns-id.desc")
                   .type(Types.VARIABLE_ARRAY)
                   .optional()
                 .create()
                .parameter()
                   .id("set-default")
                   .name("action.save-table-as-template.param.set-default.name")
                   .type(Types.BOOLEAN)
                   .defaultValue(true)
                .create()
                 .parameter()
                   .id("hide-check-box")
                   .name("action.save-table-as-template.param.hide-check-box.name")
                   .type(Types.BOOLEAN)
                   .defaultValue(false)
                .create()
                .parameter()
                   .id("set-overwrite-template")
                   .name("action.save-table-as-template.param.set-overwrite-template.name")
                   .type(Types.BOOLEAN)
                   .defaultValue(false)
                .create()
                 .parameter()
                   .id("hide-check-box-overwrite-template")
                   .name("action.save-table-as-template.param.hide-check-box-overwrite-template.name")
                   .type(Types.BOOLEAN)
                   .defaultValue(true)
                .create();
    }
}
