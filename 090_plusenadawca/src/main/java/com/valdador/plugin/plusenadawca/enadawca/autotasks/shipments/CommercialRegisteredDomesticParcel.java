/*
 * Workflow application task that creates one commercial registered domestic letter shipment and
 * adds it to a buffer on the electronic sender service. definition registers the shared
 * ParameterCommons set, and execute builds the stub from the value and function maps. It then
 * resolves the sender client for configId, calls addShipment with the buffer id and copies a
 * returned response item into the result variables. The builder fills the common registered
 * fields, then the fields specific to this type, and finally picks at most one kind of EPO
 * confirmation.
 */
package com.valdador.plugin.plusenadawca.enadawca.autotasks.shipments;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.AddShipmentResponseItemType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.EPOExtendedType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.EPOSimpleType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.GabarytType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrzesylkaFirmowaPoleconaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ZasadySpecjalneEnum;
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
@ComponentsFormScript(value = "dist/enadawca/autotasks/shipments/CommercialRegisteredDomesticParcel/pwe_dynamic_form.js")
public class CommercialRegisteredDomesticParcel {

    private static final Logger log = LoggerFactory.getLogger(CommercialRegisteredDomesticParcel.class);

    @Autowired
    private Enadawca enadawca;

    @Autowired
    private EnadawcaApi enadawcaApi;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("plusenadawca.enadawca.autotasks.CommercialRegisteredDomesticParcel")
                .name("plusenadawca.enadawca.autotasks.CommercialRegisteredDomesticParcel.name")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.DOCUMENT);

        // No parameter is declared beyond the ParameterCommons set. Every name read in the builder
        // below, including the two epo flags, is looked up in the maps that come from this set.
        ParameterCommons.addGeneralParameters(builder);
    }

    /**
     * bufferId is a single Integer that goes straight to addShipment, and configId selects the
     * sender client configuration.
     */
    public void execute(@Param String configId,
                        @Param Integer bufferId,
                        @Param Variable resultShipmentNumber,
                        @Param Variable resultGuidNumber,
                        @PairedParam(key = "valueParameter", value = "valueVariable") Map<String, Variable> valueParams,
                        @PairedParam(key = "functionParameter", value = "functionCall") Map<String, FunctionCall> functionParams) throws AcceptanceException {
        try {
            // The stub is built first, so invalid field values fail the task before getEnadawca is
            // called.
            PrzesylkaFirmowaPoleconaType parcel = createCommercialRegisteredDomesticParcel(valueParams, functionParams);
            ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);
            Optional<AddShipmentResponseItemType> responseItem = enadawcaApi.addShipment(nadawca, parcel, bufferId);
            // An empty response item leaves both result variables untouched and does not fail the
            // task.
            if (responseItem.isPresent()) {
                ParcelCommons.processShipment(responseItem.get(), resultShipmentNumber, resultGuidNumber);
            }
        } catch (Exception e) {
            // Every exception, including those from the builder's casts and valueOf conversions,
            // is rethrown as an AcceptanceException with its message and cause.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    /**
     * Starts from the registered-shipment fields shared through ParcelCommons, then sets the
     * fields only this stub has. Unlike the non-registered builder, this method reads no address
     * prefix itself.
     */
    private PrzesylkaFirmowaPoleconaType createCommercialRegisteredDomesticParcel(Map<String, Variable> valueParams, Map<String, FunctionCall> functionParams) {
        PrzesylkaFirmowaPoleconaType przesylkaFirmowaPoleconaType = new PrzesylkaFirmowaPoleconaType();

        ParcelCommons.fillRegisteredShipmentParameters(przesylkaFirmowaPoleconaType, valueParams, functionParams);

        ParcelCommons.setIfNotNull(() -> (Boolean) ParcelCommons.extractValue("miejscowa", valueParams, functionParams), przesylkaFirmowaPoleconaType::setMiejscowa);
        ParcelCommons.setIfNotNull(() -> (Boolean) ParcelCommons.extractValue("obszarMiasto", valueParams, functionParams), przesylkaFirmowaPoleconaType::setObszarMiasto);
        // gabaryt and zasadySpecjalne arrive as strings and go through valueOf before the setter.
        // Text that valueOf rejects makes it throw, and the task fails.
        ParcelCommons.setIfNotNull(() -> (String) ParcelCommons.extractValue("gabaryt", valueParams, functionParams, String.class), GabarytType::valueOf, przesylkaFirmowaPoleconaType::setGabaryt);
        ParcelCommons.setIfNotNull(() -> (String) ParcelCommons.extractValue("zasadySpecjalne", valueParams, functionParams, String.class), ZasadySpecjalneEnum::valueOf, przesylkaFirmowaPoleconaType::setZasadySpecjalne);
        // iloscPotwierdzenOdbioru and masa are requested from extractValue as Integer, while the
        // Boolean fields are extracted without a target class and only cast.
        ParcelCommons.setIfNotNull(() -> (Integer) ParcelCommons.extractValue("iloscPotwierdzenOdbioru", valueParams, functionParams, Integer.class), przesylkaFirmowaPoleconaType::setIloscPotwierdzenOdbioru);
        ParcelCommons.setIfNotNull(() -> (Integer) ParcelCommons.extractValue("masa", valueParams, functionParams, Integer.class), przesylkaFirmowaPoleconaType::setMasa);
        ParcelCommons.setIfNotNull(() -> (Boolean) ParcelCommons.extractValue("posteRestante", valueParams, functionParams), przesylkaFirmowaPoleconaType::setPosteRestante);

        // The basic EPO flag is checked first, so if both flags are true the simple EPO wins.
        // Boolean.TRUE.equals treats null or any non-Boolean value as false, and if neither flag
        // is true no EPO is set. For example, podstawowe=false with rozszerzone=true gives an
        // EPOExtendedType.
        if (Boolean.TRUE.equals(ParcelCommons.extractValue("epo.podstawowe", valueParams, functionParams))) {
            przesylkaFirmowaPoleconaType.setEpo(new EPOSimpleType());
        } else if (Boolean.TRUE.equals(ParcelCommons.extractValue("epo.rozszerzone", valueParams, functionParams))) {
            przesylkaFirmowaPoleconaType.setEpo(new EPOExtendedType());
        }
        return przesylkaFirmowaPoleconaType;
    }
}
