/*
 * Builds a registered international parcel from a workflow task's paired value and function
 * parameters, with an optional customs declaration, and submits it through EnadawcaApi. definition
 * registers the task. execute assembles the parcel first, then resolves the ElektronicznyNadawca
 * for the configuration id and adds the shipment to the buffer. It forwards any response item,
 * with the two result variables, to ParcelCommons.processShipment. Failures are rethrown as
 * AcceptanceException.
 */
package com.valdador.plugin.plusenadawca.enadawca.autotasks.shipments;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.AddShipmentResponseItemType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.DeklaracjaCelna2Type;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrzesylkaPoleconaZagranicznaType;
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
@ComponentsFormScript("dist/enadawca/autotasks/shipments/RegisteredInternationalParcel/pwe_dynamic_form.js")
public class RegisteredInternationalParcel {

    private static final Logger log = LoggerFactory.getLogger(RegisteredInternationalParcel.class);

    /**
     * Supplies the ElektronicznyNadawca client that execute looks up by its configId.
     */
    @Autowired
    private Enadawca enadawca;

    /**
     * Sends the built parcel to the given buffer and returns an Optional response item.
     */
    @Autowired
    private EnadawcaApi enadawcaApi;

    /**
     * Registers the task's id, name key, category and icon, followed by the parameters added
     * through ParameterCommons.addGeneralParameters.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("plusenadawca.enadawca.autotasks.RegisteredInternationalParcel")
               .name("plusenadawca.enadawca.autotasks.RegisteredInternationalParcel.name")
               .category(Categories.ENADAWCA)
               .icon(DivanteIcon.DOCUMENT);

        ParameterCommons.addGeneralParameters(builder);
    }

    public void execute(@Param String configId,
                        @Param Integer bufferId,
                        @Param Variable resultShipmentNumber,
                        @Param Variable resultGuidNumber,
                        @PairedParam(key = "valueParameter", value = "valueVariable") Map<String, Variable> valueParams,
                        @PairedParam(key = "functionParameter", value = "functionCall") Map<String, FunctionCall> functionParams)
            throws AcceptanceException {
        try {
            // Building the parcel comes first, so a failure while reading parameters stops the
            // task before the client is fetched or addShipment runs.
            PrzesylkaPoleconaZagranicznaType parcel = createRegisteredInternationalParcel(valueParams, functionParams);
            ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);
            Optional<AddShipmentResponseItemType> responseItem = enadawcaApi.addShipment(nadawca, parcel, bufferId);
            // With no response item, processShipment is skipped, so the result variables are not
            // passed on and no error is raised.
            if (responseItem.isPresent()) {
                ParcelCommons.processShipment(responseItem.get(), resultShipmentNumber, resultGuidNumber);
            }
        } catch (Exception e) {
            // Every exception from building, lookup or sending is rethrown as an
            // AcceptanceException that keeps the original message and cause.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    /**
     * Fills the shared registered-shipment fields, then the international options, each fetched by
     * key through extractValue and passed to its setter through setIfNotNull. Unlike the domestic
     * builder, it converts no values with an enum valueOf.
     */
    private PrzesylkaPoleconaZagranicznaType createRegisteredInternationalParcel(Map<String, Variable> valueParams,
                                                                                 Map<String, FunctionCall> functionParams) {
        PrzesylkaPoleconaZagranicznaType przesylkaPoleconaZagranicznaType = new PrzesylkaPoleconaZagranicznaType();

        ParcelCommons.fillRegisteredShipmentParameters(przesylkaPoleconaZagranicznaType, valueParams, functionParams);

        ParcelCommons.setIfNotNull(
            () -> (Boolean) ParcelCommons.extractValue("posteRestante", valueParams, functionParams),
            przesylkaPoleconaZagranicznaType::setPosteRestante);

        // Only iloscPotwierdzenOdbioru and masa pass Integer.class to extractValue; posteRestante
        // and zawartosc are extracted without a target class and only cast.
        ParcelCommons.setIfNotNull(
            () -> (Integer) ParcelCommons.extractValue("iloscPotwierdzenOdbioru", valueParams, functionParams, Integer.class),
            przesylkaPoleconaZagranicznaType::setIloscPotwierdzenOdbioru);

        ParcelCommons.setIfNotNull(
            () -> (Integer) ParcelCommons.extractValue("masa", valueParams, functionParams, Integer.class),
            przesylkaPoleconaZagranicznaType::setMasa);

        ParcelCommons.setIfNotNull(
            () -> (String) ParcelCommons.extractValue("zawartosc", valueParams, functionParams),
            przesylkaPoleconaZagranicznaType::setZawartosc);

        // fillCustomsDeclarationType reads the same two maps; setDeklaracjaCelna2 is called only
        // when the returned Optional holds a declaration.
        Optional<DeklaracjaCelna2Type> deklaracjaCelna2Type = ParcelCommons.fillCustomsDeclarationType(valueParams, functionParams);
        deklaracjaCelna2Type.ifPresent(przesylkaPoleconaZagranicznaType::setDeklaracjaCelna2);

        return przesylkaPoleconaZagranicznaType;
    }
}
