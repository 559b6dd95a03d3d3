/*
 * Builds a Pocztex2021NaDzisType shipment from workflow parameters and submits it through
 * EnadawcaApi as an automatic workflow task. definition registers the task with the shared general
 * parameters. execute builds the parcel, resolves the ElektronicznyNadawca client for configId,
 * adds the shipment to buffer bufferId and passes any response item to
 * ParcelCommons.processShipment. Unlike the courier task, the parcel needs no client while it is
 * built, so building comes first.
 */
package com.valdador.plugin.plusenadawca.enadawca.autotasks.shipments;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.AddShipmentResponseItemType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ObszarType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.Pocztex2021NaDzisType;
import com.valdador.plugin.plusenadawca.enadawca.utils.ParameterCommons;
import com.valdador.plugin.plusenadawca.enadawca.utils.ParcelCommons;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.PairedParam;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.function.FunctionCall;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@ComponentsFormScript("dist/enadawca/autotasks/shipments/Pocztex2021Today/pwe_dynamic_form.js")
public class Pocztex2021Today {

    private static final Logger log = LoggerFactory.getLogger(Pocztex2021Today.class);

    /**
     * Injected by Spring into fields, so the task must be created by the container.
     */
    @Autowired
    private Enadawca enadawca;

    @Autowired
    private EnadawcaApi enadawcaApi;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("plusenadawca.enadawca.autotasks.Pocztex2021Today")
                .name("plusenadawca.enadawca.autotasks.Pocztex2021Today.name")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.DOCUMENT);
        ParameterCommons.addGeneralParameters(builder);
    }

    public void execute(
            @Param String configId,
            @Param Integer bufferId,
            @Param Variable resultShipmentNumber,
            @Param Variable resultGuidNumber,
            @PairedParam(key = "valueParameter", value = "valueVariable") Map<String, Variable> valueParams,
            @PairedParam(key = "functionParameter", value = "functionCall") Map<String, FunctionCall> functionParams
    ) throws AcceptanceException {
        try {
            // Building needs no client here, so bad parameter values fail before the configuration
            // is looked up.
            Pocztex2021NaDzisType parcel = createPocztex2021TodayParcel(valueParams, functionParams);
            ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);
            Optional<AddShipmentResponseItemType> responseItem = enadawcaApi.addShipment(nadawca, parcel, bufferId);
            // With no response item, the result variables are left as they were by this method and
            // no error is raised.
            if (responseItem.isPresent()) {
                ParcelCommons.processShipment(responseItem.get(), resultShipmentNumber, resultGuidNumber);
            }
        } catch (Exception e) {
            // Any failure, including a valueOf rejection in the builder, is rethrown as
            // AcceptanceException with the original kept as its cause.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    /**
     * Only two fields are specific to this stub; everything else comes from the Pocztex2021 helper
     * shared with the courier task.
     */
    private Pocztex2021NaDzisType createPocztex2021TodayParcel(Map<String, Variable> valueParams,
                                                               Map<String, FunctionCall> functionParams) {
        Pocztex2021NaDzisType pocztex2021NaDzisType = new Pocztex2021NaDzisType();
        // fillPocztex2021Parameters is the same call the courier task makes, so a change there
        // affects both shipment kinds.
        ParcelCommons.fillPocztex2021Parameters(pocztex2021NaDzisType, valueParams, functionParams);
        // The distance is requested as an Integer, and it is handed to the setter through
        // setIfNotNull like the other optional fields.
        ParcelCommons.setIfNotNull(() -> ParcelCommons.extractValue("odleglosc", valueParams, functionParams, Integer.class), pocztex2021NaDzisType::setOdleglosc);
        // The area text must exactly match an ObszarType constant name, case included; otherwise
        // valueOf throws and execute turns the failure into an AcceptanceException.
        ParcelCommons.setIfNotNull(() -> ParcelCommons.extractValue("obszar", valueParams, functionParams, String.class), ObszarType::valueOf, pocztex2021NaDzisType::setObszar);
        return pocztex2021NaDzisType;
    }
}
