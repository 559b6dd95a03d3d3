/*
 * Registers a barcode-print action that appears as a form button with a printer icon. It declares
 * four parameters: an isZpls flag, a code string array, a showManualConfirm flag and a
 * resultPrinter variable. The class holds no printing logic; the annotations attach one script to
 * the action and another to its form.
 */
package com.valdador.plugin.barcode.printer.actions;

import com.valdador.plugin.barcode.printer.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsFormScript;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("scripts/actions/barcode-print.js")
@ActionsFormScript("scripts/dynamic-pwe/barcode-printer-form.js")
public class BarcodePrint {

    @Define
    public void action(ActionDefinitionBuilder action) {
        // Each parameter() opens a nested builder that create() closes, handing control back to
        // the action builder so the chain can continue. The order of the calls sets the order of
        // the parameters.
        action
                .id("barcode-print-action")
                .name("action.barcode-print-action.name")
                .description("action.barcode-print-action.desc")
                .icon(SilkIconPack.PRINTER)
                .category(Categories.GENERAL)
                .destination(ActionDestination.button(false))
                .parameter()
                .id("isZpls")
                .name("action.barcode-print-action.isZpls.name")
                .description("action.barcode-print-action.isZpls.desc")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()
                .parameter()
                .id("code")
                .name("action.barcode-print-action.code.name")
                .description("action.barcode-print-action.code.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("showManualConfirm")
                .name("action.barcode-print-action.showManualConfirm.name")
                .description("action.barcode-print-action.showManualConfirm.desc")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()
                .parameter()
                .id("resultPrinter")
                .name("action.barcode-print-action.resultPrinter.name")
                .description("action.barcode-print-action.resultPrinter.desc")
                .type(Types.VARIABLE)
                .optional()
                .create();
    }
}
