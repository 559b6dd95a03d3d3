/*
 * Registers a workflow form action for signing a document. The action is described by translation
 * keys, a pen icon and the biometric-signature category, and it is placed as a button. Its eight
 * parameters describe where the source file comes from, which configuration file to apply, how the
 * signed result is saved and whether it is attached to the process. Three of them are required
 * strings and the other five are optional.
 */
package com.valdador.plugin.plusbiometricsignature.actions;

import com.valdador.plugin.plusbiometricsignature.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;

/**
 * Attaches two client bundles, one for the action's behaviour and one for its form components; the
 * Java side only declares metadata.
 */
@Actions
@ActionsScript("dist/actions/SignDocumentAction/action.js")
@ComponentsFormScript("dist/actions/SignDocumentAction/pwe_dynamic_form.js")
public class SignDocumentAction {

    @Define
    public void action(ActionDefinitionBuilder action) {
        // Each parameter block ends with create(), which returns a builder on which the next
        // parameter() is called. The ids mirror fields of ActionConfigurationDto except
        // windowTitle, which that DTO has no field for, so renaming an id on one side leaves the
        // two out of step. attachDocumentToProcess is the only parameter given a default, false,
        // while the other optional ones have none. fileId is the only integer parameter.
        action.id("plusbiometricsignature.actions.SignDocumentAction")
                .name("plusbiometricsignature.actions.SignDocumentAction.name")
                .description("plusbiometricsignature.actions.SignDocumentAction.desc")
                .icon(DivanteIcon.PEN)
                .category(Categories.BIOMETRIC_SIGNATURE)
                .destination(
                        ActionDestination.button(false)
                )
                .parameter()
                    .id("documentSource")
                    .name("plusbiometricsignature.actions.SignDocumentAction.param.documentSource.name")
                    .description("plusbiometricsignature.actions.SignDocumentAction.param.documentSource.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("fileId")
                    .name("plusbiometricsignature.actions.SignDocumentAction.param.fileId.name")
                    .description("plusbiometricsignature.actions.SignDocumentAction.param.fileId.desc")
                    .type(Types.INTEGER)
                    .optional()
                    .create()
                .parameter()
                    .id("sourceDocumentClass")
                    .name("plusbiometricsignature.actions.SignDocumentAction.param.sourceDocumentClass.name")
                    .description("plusbiometricsignature.actions.SignDocumentAction.param.sourceDocumentClass.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                    .id("pcmConfigurationName")
                    .name("plusbiometricsignature.actions.SignDocumentAction.param.pcmConfigurationName.name")
                    .description("plusbiometricsignature.actions.SignDocumentAction.param.pcmConfigurationName.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("signedFileSavingMode")
                    .name("plusbiometricsignature.actions.SignDocumentAction.param.signedFileSavingMode.name")
                    .description("plusbiometricsignature.actions.SignDocumentAction.param.signedFileSavingMode.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("destinationDocumentClass")
                    .name("plusbiometricsignature.actions.SignDocumentAction.param.destinationDocumentClass.name")
                    .description("plusbiometricsignature.actions.SignDocumentAction.param.destinationDocumentClass.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                    .id("attachDocumentToProcess")
                    .name("plusbiometricsignature.actions.SignDocumentAction.param.attachDocumentToProcess.name")
                    .description("plusbiometricsignature.actions.SignDocumentAction.param.attachDocumentToProcess.desc")
                    .type(Types.BOOLEAN)
                    .optional()
                    .defaultValue(false)
                    .create()
                .parameter()
                    .id("windowTitle")
                    .name("plusbiometricsignature.actions.SignDocumentAction.param.windowTitle.name")
                    .description("plusbiometricsignature.actions.SignDocumentAction.param.windowTitle.desc")
                    .type(Types.STRING)
                    .optional()
                    .create();
    }

}
