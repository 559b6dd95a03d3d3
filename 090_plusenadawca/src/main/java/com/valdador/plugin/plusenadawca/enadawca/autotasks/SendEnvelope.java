/*
 * Workflow autotask that calls enadawcaApi.sendEnvelope and can hand the resulting envelope id
 * back to the process. execute gets an ElektronicznyNadawca client for configId from enadawca and
 * passes it the origin office and buffer ids. It fails with an AcceptanceException on any reported
 * error; otherwise it writes the returned envelope id into the optional process variable.
 */
package com.valdador.plugin.plusenadawca.enadawca.autotasks;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.SendEnvelopeResponseType;
import com.valdador.plugin.plusenadawca.enadawca.utils.ParcelCommons;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@ComponentsFormScript("dist/enadawca/autotasks/SendEnvelope/pwe_dynamic_form.js")
public class SendEnvelope {

    private static final Logger log = LoggerFactory.getLogger(SendEnvelope.class);

    /**
     * enadawca supplies the client for a configId, which execute passes to enadawcaApi; both are
     * injected by Spring.
     */
    @Autowired
    private Enadawca enadawca;
    @Autowired
    private EnadawcaApi enadawcaApi;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("plusenadawca.enadawca.autotasks.SendEnvelope")
                .name("plusenadawca.enadawca.autotasks.SendEnvelope.name")
                .description("plusenadawca.enadawca.autotasks.SendEnvelope.desc")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.SEND)
                .parameter()
                    .id("configId")
                    .name("plusenadawca.enadawca.autotasks.SendEnvelope.param.configId.name")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                    .id("originOfficeId")
                    .name("plusenadawca.enadawca.autotasks.SendEnvelope.param.originOfficeId.name")
                    .description("plusenadawca.enadawca.autotasks.SendEnvelope.param.originOfficeId.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("bufferId")
                    .name("plusenadawca.enadawca.autotasks.SendEnvelope.param.bufferId.name")
                    .description("plusenadawca.enadawca.autotasks.SendEnvelope.param.bufferId.desc")
                    .type(Types.INTEGER)
                    .optional()
                    .create()
                .parameter()
                    .id("envelopeId")
                    .name("plusenadawca.enadawca.autotasks.SendEnvelope.param.envelopeId.name")
                    .description("plusenadawca.enadawca.autotasks.SendEnvelope.param.envelopeId.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create();
    }

    /**
     * bufferId and envelopeId are optional; bufferId is forwarded unchanged, and envelopeId is
     * written only when a variable was bound.
     */
    public void execute(@Param String configId,
                        @Param String originOfficeId,
                        @Param Integer bufferId,
                        @Param Variable envelopeId) throws AcceptanceException {

        try {
            final ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);
            // originOfficeId must be a decimal integer string: "123" becomes 123, while "12a"
            // throws NumberFormatException, which the catch rewraps as an AcceptanceException.
            final SendEnvelopeResponseType response = enadawcaApi.sendEnvelope(nadawca, Integer.valueOf(originOfficeId), bufferId);

            // Any reported error aborts before envelopeId is touched, so the variable keeps its
            // previous value when the call fails.
            if (!response.getError().isEmpty()) {
                throw new AcceptanceException(response.getError().stream()
                        .map(ParcelCommons::errorTypeToString)
                        .collect(Collectors.joining("\n")));
            }

            // Without a bound variable, the returned envelope id is simply not stored anywhere.
            if(envelopeId != null) {
                envelopeId.setValue(response.getIdEnvelope());
            }
        } catch (Exception e) {
            // Rewraps every exception, including the one thrown above, and keeps its message, so
            // the joined error text is what the caller sees.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }
}
