/*
 * Declares a non-deprecated tools-category action that captures the form into a file, shown with a
 * PDF icon as a button. Two scripts are attached: the action script, tied to the form and history
 * UI fragments, and a separate dynamic form components script. All behaviour runs in those
 * scripts. This class only fixes the action id, message keys and ten parameters for page layout,
 * output format, comment and table expansion, and compression.
 */
package com.valdador.plugin.tools.form.action;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.ActionUIFragment;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;

/**
 * The fragments list names the form and history UI fragments as those the action script is
 * associated with. The component script annotation below adds a second script for the form.
 */
@Actions
@ActionsScript(
        value = "scripts/actions/screenshot.js",
        fragments = {ActionUIFragment.FORM, ActionUIFragment.HISTORY}
)
@ComponentsFormScript("scripts/dynamic-form-pwe/screenshot.js")
public class Screenshot {

    // All ten parameters are marked optional. Every one except filename has a default, so an unset
    // filename is the only parameter left without a value.
    @Define
    public void action(ActionDefinitionBuilder builder) {
        // The string parameters orientation, format, fitTo and pdfCompression are free text with
        // defaults of portrait, pdf, pageHeight and NONE. Nothing here restricts them to a set of
        // values, so any string passes the definition and it is up to the script to interpret it.
        // jpegQuality is typed FLOAT but its default is written as the double literal 0.8. The
        // single argument passed to ActionDestination.button differs from the template actions,
        // which call it with none.
        builder
                .id("tools.screenshot")
                .name("action.tools.screenshot.name")
                .description("action.tools.screenshot.description")
                .icon(DivanteIcon.PDF)
                .category(Categories.TOOLS)
                .destination(ActionDestination.button(false))
                .parameter()
                .id("includeTabBar")
                .name("action.tools.screenshot.param.includeTabBar.name")
                .description("action.tools.screenshot.param.includeTabBar.description")
                .type(Types.BOOLEAN)
                .defaultValue(Boolean.FALSE)
                .optional()
                .create()
                .parameter()
                .id("includeComments")
                .name("action.tools.screenshot.param.includeComments.name")
                .description("action.tools.screenshot.param.includeComments.description")
                .type(Types.BOOLEAN)
                .defaultValue(Boolean.TRUE)
                .optional()
                .create()
                .parameter()
                .id("filename")
                .name("action.tools.screenshot.param.filename.name")
                .description("action.tools.screenshot.param.filename.description")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("orientation")
                .name("action.tools.screenshot.param.orientation.name")
                .description("action.tools.screenshot.param.orientation.description")
                .type(Types.STRING)
                .defaultValue("portrait")
                .optional()
                .create()
                .parameter()
                .id("format")
                .name("action.tools.screenshot.param.format.name")
                .description("action.tools.screenshot.param.format.description")
                .type(Types.STRING)
                .defaultValue("pdf")
                .optional()
                .create()
                .parameter()
                .id("fitTo")
                .name("action.tools.screenshot.param.fitTo.name")
                .description("action.tools.screenshot.param.fitTo.description")
                .type(Types.STRING)
                .defaultValue("pageHeight")
                .optional()
                .create()
                .parameter()
                .id("expandComments")
                .name("action.tools.screenshot.param.expandComments.name")
                .description("action.tools.screenshot.param.expandComments.description")
                .type(Types.BOOLEAN)
                .defaultValue(Boolean.FALSE)
                .optional()
                .create()
                .parameter()
                .id("expandTables")
                .name("action.tools.screenshot.param.expandTables.name")
                .description("action.tools.screenshot.param.expandTables.description")
                .type(Types.BOOLEAN)
                .defaultValue(Boolean.FALSE)
                .optional()
                .create()
                .parameter()
                .id("jpegQuality")
                .name("action.tools.screenshot.param.jpegQuality.name")
                .description("action.tools.screenshot.param.jpegQuality.desc")
                .type(Types.FLOAT)
                .defaultValue(0.8)
                .optional()
                .create()
                .parameter()
                .id("pdfCompression")
                .name("action.tools.screenshot.param.pdfCompression.name")
                .description("action.tools.screenshot.param.pdfCompression.desc")
                .type(Types.STRING)
                .defaultValue("NONE")
                .optional()
                .create();
    }
}
