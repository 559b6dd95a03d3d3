/*
 * Builds an international parcel with a declared value
 * (PrzesylkaZadeklarowanaWartoscZagranicznaType) from a workflow task's paired value and function
 * parameters and registers it through EnadawcaApi.addShipment. execute builds the parcel, gets the
 * ElektronicznyNadawca client for configId from the injected Enadawca, and adds the parcel to the
 * buffer given by bufferId. When a response item is returned, ParcelCommons.processShipment fills
 * the shipment and GUID result variables. Failures reach the workflow as an AcceptanceException.
 */
package com.valdador.plugin.plusenadawca.enadawca.autotasks.shipments;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.AddShipmentResponseItemType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.DeklaracjaCelna2Type;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrzesylkaZadeklarowanaWartoscZagranicznaType;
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

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
@Application
@ComponentsFormScript("dist/enadawca/autotasks/shipments/InternationalDeclaredValueParcel/pwe_dynamic_form.js")
public class InternationalDeclaredValueParcel {

    /**
     * Injected by Spring; turns configId into a client.
     */
    @Autowired
    private Enadawca enadawca;

    /**
     * Injected by Spring; performs the addShipment call.
     */
    @Autowired
    private EnadawcaApi enadawcaApi;

    /**
     * Registers the id, the name key, the ENADAWCA category and the icon, plus the common
     * parameters added by ParameterCommons.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("plusenadawca.enadawca.autotasks.InternationalDeclaredValueParcel")
                .name("plusenadawca.enadawca.autotasks.InternationalDeclaredValueParcel.name")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.DOCUMENT);
        ParameterCommons.addGeneralParameters(builder);
    }

    /**
     * Field values come from two maps keyed by field name, variables and function calls, which
     * ParcelCommons.extractValue reads.
     */
    public void execute(@Param String configId,
                        @Param Integer bufferId,
                        @Param Variable resultShipmentNumber, @Param Variable resultGuidNumber,
                        @PairedParam(key = "valueParameter", value = "valueVariable") Map<String, Variable> valueParams,
                        @PairedParam(key = "functionParameter", value = "functionCall") Map<String, FunctionCall> functionParams)
            throws AcceptanceException {

        try {

            // The parcel is built before any client lookup, so a bad parameter type fails without
            // contacting the service.
            PrzesylkaZadeklarowanaWartoscZagranicznaType parcel = createInternationalDeclaredValueParcel(valueParams, functionParams);
            ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);
            Optional<AddShipmentResponseItemType> responseItem = enadawcaApi.addShipment(nadawca, parcel, bufferId);
            // An empty response leaves the result variables unchanged and the task ends without
            // error.
            if (responseItem.isPresent()) {
                ParcelCommons.processShipment(responseItem.get(), resultShipmentNumber, resultGuidNumber);
            }

        } catch (Exception e) {
            // Wraps every exception, keeping its message and cause.
            throw new AcceptanceException(e.getMessage(), e);
        }

    }

    /**
     * Optional fields go through ParcelCommons.setIfNotNull, which gets a casting supplier and the
     * parcel's setter; a value of another type throws ClassCastException, and execute wraps it.
     */
    private PrzesylkaZadeklarowanaWartoscZagranicznaType createInternationalDeclaredValueParcel(Map<String, Variable> valueParams, Map<String, FunctionCall> functionParams) {
        PrzesylkaZadeklarowanaWartoscZagranicznaType przesylkaZadeklarowanaWartoscZagranicznaType = new PrzesylkaZadeklarowanaWartoscZagranicznaType();
        // Fills the fields shared by registered shipments first.
        ParcelCommons.fillRegisteredShipmentParameters(przesylkaZadeklarowanaWartoscZagranicznaType, valueParams, functionParams);

        // The customs declaration (DeklaracjaCelna2Type) is built from the same parameter maps and
        // attached only when fillCustomsDeclarationType returns one.
        Optional<DeklaracjaCelna2Type> customsDeclarationType = ParcelCommons.fillCustomsDeclarationType(valueParams, functionParams);
        customsDeclarationType.ifPresent(przesylkaZadeklarowanaWartoscZagranicznaType::setDeklaracjaCelna2);

        ParcelCommons.setIfNotNull(
                () -> (Boolean) ParcelCommons.extractValue("posteRestante", valueParams, functionParams),
                przesylkaZadeklarowanaWartoscZagranicznaType::setPosteRestante
        );
        ParcelCommons.setIfNotNull(
                () -> (Integer) ParcelCommons.extractValue("masa", valueParams, functionParams, Integer.class),
                przesylkaZadeklarowanaWartoscZagranicznaType::setMasa
        );
        ParcelCommons.setIfNotNull(
                () -> (Integer) ParcelCommons.extractValue("iloscPotwierdzenOdbioru", valueParams, functionParams, Integer.class),
                przesylkaZadeklarowanaWartoscZagranicznaType::setIloscPotwierdzenOdbioru
        );
        ParcelCommons.setIfNotNull(
                () -> (Integer) ParcelCommons.extractValue("wartosc", valueParams, functionParams, Integer.class),
                przesylkaZadeklarowanaWartoscZagranicznaType::setWartosc
        );
        // The contents description is read as a String with no conversion.
        ParcelCommons.setIfNotNull(
                () -> (String) ParcelCommons.extractValue("zawartosc", valueParams, functionParams),
                przesylkaZadeklarowanaWartoscZagranicznaType::setZawartosc
        );

        return przesylkaZadeklarowanaWartoscZagranicznaType;
    }

}
