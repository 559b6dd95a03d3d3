/*
 * Declares a deprecated dynamic-table action whose runtime behaviour lives in the client script
 * named by @ActionsScript. The Java class only gives the framework the action's identity, icon,
 * category and three parameters through the @Define builder method.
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
 * This is the framework's own Deprecated annotation, not java.lang.Deprecated. It goes with the
 * deprecationDescription key set in the builder below.
 */
@com.valdador.pwfl.util.annotation.Deprecated
@Actions
@ActionsScript("scripts/actions/painting-table.js")
public class PaintingTable {

    @Define
    public void action(ActionDefinitionBuilder action) {
       // Only columns-id is required. background-color and color are optional strings, so either
       // can be left out of the action configuration. The name and description values are dotted
       // keys, not display text.
       action.id("painting-table")
                .name("action.painting-table.name")
                .description("action.painting-table.desc")
                .icon(SilkIconPack.PAINTBRUSH)
                .category(Categories.TOOLS_FOR_DYNAMIC_TABLE)
                .deprecationDescription("action.painting-table.deprecated.desc")
                .destination(ActionDestination.variableSet())
                .parameter()
                    .id("columns-id")
                    .name("action.painting-table.param.columns-id.name")
                    .type(Types.VARIABLE_ARRAY)
                .create()
                .parameter()
                     .id("background-color")
                    .name("action.painting-table.param.background-color.name")
                    .description("action.painting-table.param.background-color.desc")
                    .type(Types.STRING)
                    .optional()
                 .create()
                
                .parameter()
                   .id("color")
                   .name("action.painting-table.param.color.name")
                   .description("action.painting-table.param.color.desc")
                   .type(Types.STRING)
                   .optional()
                .create();
    }
}
