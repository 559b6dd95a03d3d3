/*
 * Declares a form action, filed under the plugin's scanning category, whose behaviour runs in the
 * attached script. The definition gives it only translation keys, an icon, a form destination and
 * two parameters.
 */
package com.valdador.plugin.plusocrsaasteacher.actions;

import com.valdador.plugin.plusocrsaasteacher.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

/**
 * Form action for verifying the OCR data of a document.
 * 
 */
@Actions
@ActionsScript("resources/scripts/actions/document-verification.js")
public class DocumentVerification {

    /**
     * The platform calls this with a builder and reads the resulting definition. Within the chain,
     * each parameter() starts a parameter and create() finishes it, so another can follow.
     */
    @Define
    public void action(ActionDefinitionBuilder action) {
        // documentId is typed as a string. blockDefaultConfirmationButton is a boolean that
        // defaults to false when the form supplies no value.
        action.id("plusocrsaasteacher.actions.DocumentVerification")
              .name("plusocrsaasteacher.actions.DocumentVerification.name")
              .description("plusocrsaasteacher.actions.DocumentVerification.desc")
              .icon(SilkIconPack.FOLDER_PAGE)
              .category(Categories.SCANNING)
              .destination(ActionDestination.form())
              .parameter()
              .id("documentId")
              .name("plusocrsaasteacher.actions.DocumentVerification.param.documentId.name")
              .description("plusocrsaasteacher.actions.DocumentVerification.param.documentId.desc")
              .type(Types.STRING)
              .create()
              .parameter()
              .id("blockDefaultConfirmationButton")
              .name("plusocrsaasteacher.actions.DocumentVerification.param.blockDefaultConfirmationButton.name")
              .description("plusocrsaasteacher.actions.DocumentVerification.param.blockDefaultConfirmationButton.desc")
              .type(Types.BOOLEAN)
              .defaultValue(false)
              .create();
    }
}
