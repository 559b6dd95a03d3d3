/*
 * Registers a Dymo label-print action as a form button with a printer icon and three parameters: a
 * template name plus two string arrays of template variables and process variables. The class only
 * builds this definition; its annotations attach an action script and a form script.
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
@ActionsScript("scripts/actions/label-print-dymo.js")
@ActionsFormScript("scripts/dynamic-pwe/label-print-dymo-form.js")
public class LabelPrintDymo {

    @Define
    public void action(ActionDefinitionBuilder action) {
        action
                .id("label-print-dymo-action")
                .name("action.print-dymo-label-action.name")
                .description("action.print-dymo-label-action.desc")
                .icon(SilkIconPack.PRINTER)
                .category(Categories.GENERAL)
                .destination(ActionDestination.button(false))
                .parameter()
                .id("templateName")
                .name("action.print-dymo-label-action-templateName.name")
                .description("action.print-dymo-label-action-templateName.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("templateVariable")
                .name("action.print-dymo-label-action-templateVariable.name")
                .description("action.print-dymo-label-action-templateVariable.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("processVariable")
                .name("action.print-dymo-label-action-processVariable.name")
                .description("action.print-dymo-label-action-processVariable.desc")
                .type(Types.STRING_ARRAY)
                .create();
    }
}
