/*
 * Workflow autotask that asks the postal web service to make a given card active. execute gets an
 * ElektronicznyNadawca client for configId from enadawca and calls enadawcaApi.setActiveCard with
 * cardId. It fails with an AcceptanceException if the response lists any errors, and otherwise
 * returns nothing and sets no variables.
 */
package com.valdador.plugin.plusenadawca.enadawca.autotasks;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.SetAktywnaKartaResponse;
import com.valdador.plugin.plusenadawca.enadawca.utils.ParcelCommons;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@ComponentsFormScript("dist/enadawca/autotasks/SetActiveCard/pwe_dynamic_form.js")
public class SetActiveCard {

    private static final Logger log = LoggerFactory.getLogger(SetActiveCard.class);

    /**
     * Injected by Spring; enadawca supplies the client that enadawcaApi makes its call with.
     */
    @Autowired
    private Enadawca enadawca;
    @Autowired
    private EnadawcaApi enadawcaApi;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("plusenadawca.enadawca.autotasks.SetActiveCard")
                .name("plusenadawca.enadawca.autotasks.SetActiveCard.name")
                .description("plusenadawca.enadawca.autotasks.SetActiveCard.desc")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.DELETE)
                .parameter()
                    .id("configId")
                    .name("plusenadawca.enadawca.autotasks.SetActiveCard.param.configId.name")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                    .id("cardId")
                    .name("plusenadawca.enadawca.autotasks.SetActiveCard.param.cardId.name")
                    .type(Types.INTEGER)
                    .optional()
                    .create();
    }

    /**
     * cardId is forwarded as received, with no default or range check here, so an unset card id
     * reaches setActiveCard unchanged.
     */
    public void execute(@Param String configId, @Param Integer cardId) throws AcceptanceException {

        try {
            final ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);
            final SetAktywnaKartaResponse response = enadawcaApi.setActiveCard(nadawca, cardId);

            // Each error is formatted by ParcelCommons.errorTypeToString and they are joined one
            // per line into the exception message.
            if (!response.getError().isEmpty()) {
                throw new AcceptanceException(response.getError().stream()
                        .map(ParcelCommons::errorTypeToString)
                        .collect(Collectors.joining("\n")));
            }
        } catch (Exception e) {
            // Also catches the AcceptanceException thrown above and rewraps it with its message
            // kept, so callers see one exception type with the original as the cause.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }
}
