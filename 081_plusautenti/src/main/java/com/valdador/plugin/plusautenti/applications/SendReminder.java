/*
 * Workflow application that asks Autenti to send a reminder for an existing document. definition
 * registers two string parameters, the PCM configuration id and the document id, with name and
 * description keys built from the ID prefix. execute reads both, resolves the connection
 * configuration, connects, and then calls sendDocumentReminder with that same configuration,
 * logging the outcome. Only IOException and AutentiClientApiException are logged and rethrown as
 * AcceptanceException; any other exception passes through unwrapped.
 */
package com.valdador.plugin.plusautenti.applications;

import com.valdador.plugin.plusautenti.Categories;
import com.valdador.plugin.plusautenti.clientapi.exception.AutentiClientApiException;
import com.valdador.plugin.plusautenti.clientapi.service.AutentiApiService;
import com.valdador.plugin.plusautenti.configuration.dto.AutentiConnectionConfig;
import com.valdador.plugin.plusautenti.configuration.service.AutentiPCMConfig;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

@Application
@Transactional
@ComponentsFormScript("scripts/applications/SendReminder/pwe_dynamic_form.js")
public class SendReminder {
    private static final Logger log = LoggerFactory.getLogger(SendReminder.class);

    @Autowired
    private AutentiApiService autentiApiService;
    @Autowired
    private AutentiPCMConfig autentiPCMConfiguration;

    /**
     * Prefix for the application id and every message key; for example, the first parameter's name
     * key is plusautenti.applications.SendReminder.param.pcmConfigurationId.name.
     */
    private static final String ID = "plusautenti.applications.SendReminder";

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id(ID)
                .name(ID.concat(".name"))
                .description(ID.concat(".desc"))
                .icon(DivanteIcon.BELL)
                .category(Categories.PLUS_AUTENTI)
                .documentationLink("https://help.example/{PROPROFS_LANGUAGE}send-reminder")
                .parameter()
                .id("pcmConfigurationId")
                .name(ID.concat(".param.pcmConfigurationId.name"))
                .description(ID.concat(".param.pcmConfigurationId.desc"))
                .type(Types.STRING)
                .create()
                .parameter()
                .id("documentId")
                .name(ID.concat(".param.documentId.name"))
                .description(ID.concat(".param.documentId.desc"))
                .type(Types.STRING)
                .create();
    }

    public void execute(Parameters p) throws AcceptanceException {
        try {
            log.info("[PlusAutenti] Send reminder for document");
            // Read by the same ids that definition registers, pcmConfigurationId and documentId.
            String pcmConfigurationId = p.get("pcmConfigurationId", String.class);
            String documentId = p.get("documentId", String.class);

            final AutentiConnectionConfig autentiConnectionConfig = autentiPCMConfiguration.getAutentiConfig(pcmConfigurationId);
            // connect runs before the reminder request and receives the same config object, so
            // both use the configuration chosen by pcmConfigurationId.
            autentiApiService.connect(autentiConnectionConfig);
            autentiApiService.sendDocumentReminder(autentiConnectionConfig, documentId);
            // Logged only when sendDocumentReminder returns without throwing, so a failed request
            // never produces this line.
            log.info("[PlusAutenti] Reminder sent successfully for document: " + documentId);
        } catch (IOException | AutentiClientApiException e) {
            // The exception is logged with its stack trace, then wrapped with its message and kept
            // as the cause, so the workflow sees a failed acceptance.
            log.error("[PlusAutenti] Error while sending reminder: ", e);
            throw new AcceptanceException(e.getMessage(), e);
        }
    }
}
