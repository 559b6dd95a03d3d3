/*
 * Defines a workflow application that sends an international parcel (PrzesylkaZagranicznaType)
 * through the e-Nadawca service, following the same steps as the package task but with
 * non-registered shipment fields. definition registers the id, name key, category, icon and the
 * general parameters from ParameterCommons. execute builds the parcel from value and function
 * parameters, fetches the client for configId and adds the shipment to buffer bufferId. A returned
 * response item is written into the shipment-number and GUID result variables.
 */
package com.valdador.plugin.plusenadawca.enadawca.autotasks.shipments;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.AddShipmentResponseItemType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.AdresType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.DeklaracjaCelna2Type;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.KategoriaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrzesylkaZagranicznaType;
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
@ComponentsFormScript("dist/enadawca/autotasks/shipments/InternationalParcel/pwe_dynamic_form.js")
public class InternationalParcel {
    private static final Logger log = LoggerFactory.getLogger(InternationalParcel.class);

    /**
     * Injected source of the ElektronicznyNadawca client for a given configuration id.
     */
    @Autowired
    private Enadawca enadawca;

    /**
     * Injected service that adds a shipment to a buffer; its Optional result decides whether
     * results are written.
     */
    @Autowired
    private EnadawcaApi enadawcaApi;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("plusenadawca.enadawca.autotasks.InternationalParcel")
                .name("plusenadawca.enadawca.autotasks.InternationalParcel.name")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.DOCUMENT);

        ParameterCommons.addGeneralParameters(builder);
    }


    /**
     * Parameter maps are keyed by field names such as "masa" or "kraj"; the same maps feed every
     * field read in createInternationalParcel.
     */
    public void execute(@Param String configId,
                        @Param Integer bufferId,
                        @Param Variable resultShipmentNumber,
                        @Param Variable resultGuidNumber,
                        @PairedParam(key = "valueParameter", value = "valueVariable") Map<String, Variable> valueParams,
                        @PairedParam(key = "functionParameter", value = "functionCall") Map<String, FunctionCall> functionParams)
            throws AcceptanceException {
        // Failures anywhere in the block, including bad parameter types during building, are
        // rethrown as AcceptanceException keeping the message and cause.
        try {
            PrzesylkaZagranicznaType parcel = createInternationalParcel(valueParams, functionParams);
            ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);
            Optional<AddShipmentResponseItemType> responseItem = enadawcaApi.addShipment(nadawca, parcel, bufferId);
            // With no response item, the result variables are not written and the task still
            // completes normally.
            if (responseItem.isPresent()) {
                ParcelCommons.processShipment(responseItem.get(), resultShipmentNumber, resultGuidNumber);
            }
        } catch (Exception e) {
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    /**
     * Base fields come from fillNonRegisteredShipmentParameters, after which parcel-specific
     * values, both addresses and the customs declaration are applied.
     */
    private PrzesylkaZagranicznaType createInternationalParcel(Map<String, Variable> valueParams, Map<String, FunctionCall> functionParams) {
        PrzesylkaZagranicznaType przesylkaZagranicznaType = new PrzesylkaZagranicznaType();
        ParcelCommons.fillNonRegisteredShipmentParameters(przesylkaZagranicznaType, valueParams, functionParams);
        ParcelCommons.setIfNotNull(() -> (Boolean) ParcelCommons.extractValue("posteRestante", valueParams, functionParams), przesylkaZagranicznaType::setPosteRestante);
        // The category string is converted with KategoriaType.valueOf before it is set; a failed
        // conversion reaches execute's catch.
        ParcelCommons.setIfNotNull(() -> (String) ParcelCommons.extractValue("kategoria", valueParams, functionParams, String.class), KategoriaType::valueOf, przesylkaZagranicznaType::setKategoria);
        // Casts run inside the suppliers, so a value of the wrong type throws only when
        // setIfNotNull evaluates it, and it still ends as AcceptanceException.
        ParcelCommons.setIfNotNull(() -> (Integer) ParcelCommons.extractValue("masa", valueParams, functionParams, Integer.class), przesylkaZagranicznaType::setMasa);
        ParcelCommons.setIfNotNull(() -> (Boolean) ParcelCommons.extractValue("ekspres", valueParams, functionParams), przesylkaZagranicznaType::setEkspres);
        ParcelCommons.setIfNotNull(() -> (String) ParcelCommons.extractValue("kraj", valueParams, functionParams), przesylkaZagranicznaType::setKraj);
        ParcelCommons.setIfNotNull(() -> (String) ParcelCommons.extractValue("zawartosc", valueParams, functionParams), przesylkaZagranicznaType::setZawartosc);

        // Both addresses use the same helper, told apart by key prefix; the receiver goes to
        // setAdres and the sender to setNadawca, each only when the helper returns a value.
        Optional<AdresType> receiverAddress = ParcelCommons.fillAddressType(valueParams, functionParams, "receiverAddress");
        receiverAddress.ifPresent(przesylkaZagranicznaType::setAdres);

        Optional<AdresType> senderAddress = ParcelCommons.fillAddressType(valueParams, functionParams, "senderAddress");
        senderAddress.ifPresent(przesylkaZagranicznaType::setNadawca);

        // The customs declaration is attached only when the helper yields one.
        Optional<DeklaracjaCelna2Type> deklaracjaCelna2Type = ParcelCommons.fillCustomsDeclarationType(valueParams, functionParams);
        deklaracjaCelna2Type.ifPresent(przesylkaZagranicznaType::setDeklaracjaCelna2);

        return przesylkaZagranicznaType;
    }
}
