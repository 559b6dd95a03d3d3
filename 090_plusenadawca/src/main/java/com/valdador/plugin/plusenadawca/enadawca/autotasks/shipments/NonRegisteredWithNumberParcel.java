/*
 * Builds a PrzesylkaNierejestrowanaZNumeremType shipment from workflow parameters and submits it
 * through EnadawcaApi as an automatic workflow task. The framework calls definition to register
 * the task's identity and general parameters. On each run it calls execute, which builds the
 * parcel, resolves the ElektronicznyNadawca client for configId and adds the shipment to buffer
 * bufferId. Any response item is handed to ParcelCommons.processShipment together with the two
 * result variables. Every failure on this path surfaces as an AcceptanceException.
 */
package com.valdador.plugin.plusenadawca.enadawca.autotasks.shipments;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.AddShipmentResponseItemType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.GabarytType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.KategoriaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrzesylkaNierejestrowanaZNumeremType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.SerwisNierejestrowanaZNumeremType;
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
@ComponentsFormScript("dist/enadawca/autotasks/shipments/NonRegisteredWithNumberParcel/pwe_dynamic_form.js")
public class NonRegisteredWithNumberParcel {

    private static final Logger log = LoggerFactory.getLogger(NonRegisteredWithNumberParcel.class);

    /**
     * Filled in by Spring field injection, so the class only works when the container creates it,
     * not when it is built with new.
     */
    @Autowired
    private Enadawca enadawca;

    @Autowired
    private EnadawcaApi enadawcaApi;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("plusenadawca.enadawca.autotasks.NonRegisteredWithNumberParcel")
                .name("plusenadawca.enadawca.autotasks.NonRegisteredWithNumberParcel.name")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.DOCUMENT);
        // Delegates the shared parameter set to ParameterCommons; all three shipment tasks in this
        // package make this same call.
        ParameterCommons.addGeneralParameters(builder);
    }

    /**
     * Values arrive through two paired maps, one of variables and one of function calls; every
     * parcel field below is looked up in both by the same string key.
     */
    public void execute(
            @Param String configId,
            @Param Integer bufferId,
            @Param Variable resultShipmentNumber,
            @Param Variable resultGuidNumber,
            @PairedParam(key = "valueParameter", value = "valueVariable") Map<String, Variable> valueParams,
            @PairedParam(key = "functionParameter", value = "functionCall") Map<String, FunctionCall> functionParams
    ) throws AcceptanceException {
        try {
            // The parcel is built before the client is resolved, so bad input fails before any
            // configuration lookup or API call is made.
            PrzesylkaNierejestrowanaZNumeremType parcel = createNonRegisteredWithNumberParcel(valueParams, functionParams);
            ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);
            Optional<AddShipmentResponseItemType> responseItem = enadawcaApi.addShipment(nadawca, parcel, bufferId);
            // When addShipment returns an empty Optional, the result variables are not written
            // here and no error is raised, so the task ends normally.
            if (responseItem.isPresent()) {
                ParcelCommons.processShipment(responseItem.get(), resultShipmentNumber, resultGuidNumber);
            }
        } catch (Exception e) {
            // Catches every Exception, including ClassCastException and valueOf failures from
            // building the parcel, and keeps it as the cause so its stack trace survives.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    /**
     * Starts from the fields shared with registered shipments and then reads each optional field
     * by key. Each read is wrapped in a supplier and handed to setIfNotNull, in some cases
     * together with a converter from text to the stub enum.
     */
    private PrzesylkaNierejestrowanaZNumeremType createNonRegisteredWithNumberParcel(Map<String, Variable> valueParams,
                                                                                     Map<String, FunctionCall> functionParams) {
        PrzesylkaNierejestrowanaZNumeremType przesylkaNierejestrowanaZNumeremType = new PrzesylkaNierejestrowanaZNumeremType();
        ParcelCommons.fillRegisteredShipmentParameters(przesylkaNierejestrowanaZNumeremType, valueParams, functionParams);
        // The cast is checked at run time, so a key that yields a non-Boolean such as the String
        // "true" throws ClassCastException instead of being converted.
        ParcelCommons.setIfNotNull(() -> (Boolean) ParcelCommons.extractValue("posteRestante", valueParams, functionParams), przesylkaNierejestrowanaZNumeremType::setPosteRestante);
        ParcelCommons.setIfNotNull(() -> ParcelCommons.extractValue("masa", valueParams, functionParams, Integer.class), przesylkaNierejestrowanaZNumeremType::setMasa);
        // GabarytType::valueOf matches the constant name exactly and is case-sensitive, so a
        // lower-case spelling of a valid name is rejected and the exception reaches execute's
        // catch.
        ParcelCommons.setIfNotNull(() -> ParcelCommons.extractValue("gabaryt", valueParams, functionParams, String.class), GabarytType::valueOf, przesylkaNierejestrowanaZNumeremType::setGabaryt);
        ParcelCommons.setIfNotNull(() -> ParcelCommons.extractValue("kategoria", valueParams, functionParams, String.class), KategoriaType::valueOf, przesylkaNierejestrowanaZNumeremType::setKategoria);
        ParcelCommons.setIfNotNull(() -> (Boolean) ParcelCommons.extractValue("miejscowa", valueParams, functionParams), przesylkaNierejestrowanaZNumeremType::setMiejscowa);
        ParcelCommons.setIfNotNull(() -> (Boolean) ParcelCommons.extractValue("obszarMiasto", valueParams, functionParams), przesylkaNierejestrowanaZNumeremType::setObszarMiasto);
        ParcelCommons.setIfNotNull(() -> ParcelCommons.extractValue("serwis", valueParams, functionParams, String.class), SerwisNierejestrowanaZNumeremType::valueOf, przesylkaNierejestrowanaZNumeremType::setSerwis);
        return przesylkaNierejestrowanaZNumeremType;
    }
}
