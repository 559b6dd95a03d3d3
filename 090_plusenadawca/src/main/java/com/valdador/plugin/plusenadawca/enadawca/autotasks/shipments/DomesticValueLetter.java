/*
 * Builds a domestic value letter (ListWartosciowyKrajowyType) from a workflow task's paired value
 * and function parameters and registers it through EnadawcaApi.addShipment. execute first builds
 * the letter, then gets the ElektronicznyNadawca client for configId from the injected Enadawca,
 * then adds the letter to the buffer given by bufferId. When a response item comes back,
 * ParcelCommons.processShipment stores the shipment and GUID numbers in the result variables. Any
 * failure is rethrown as an AcceptanceException.
 */
package com.valdador.plugin.plusenadawca.enadawca.autotasks.shipments;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.AddShipmentResponseItemType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.FormatType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.KategoriaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ListWartosciowyKrajowyType;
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
@ComponentsFormScript("dist/enadawca/autotasks/shipments/DomesticValueLetter/pwe_dynamic_form.js")
public class DomesticValueLetter {

    /**
     * Injected by Spring; gives the client for a configuration id.
     */
    @Autowired
    private Enadawca enadawca;

    /**
     * Injected by Spring; sends the built letter to a buffer.
     */
    @Autowired
    private EnadawcaApi enadawcaApi;

    /**
     * Registers the id, the name key, the ENADAWCA category and the icon, then adds the common
     * shipment parameters through ParameterCommons.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("plusenadawca.enadawca.autotasks.DomesticValueLetter")
                .name("plusenadawca.enadawca.autotasks.DomesticValueLetter.name")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.DOCUMENT);
        ParameterCommons.addGeneralParameters(builder);
    }

    /**
     * Field values come in two maps keyed by field name, one holding workflow variables and one
     * holding function calls, and ParcelCommons.extractValue reads from them.
     */
    public void execute(@Param String configId,
                        @Param Integer bufferId,
                        @Param Variable resultShipmentNumber, @Param Variable resultGuidNumber,
                        @PairedParam(key = "valueParameter", value = "valueVariable") Map<String, Variable> valueParams,
                        @PairedParam(key = "functionParameter", value = "functionCall") Map<String, FunctionCall> functionParams)
            throws AcceptanceException {

        try {

            // Building comes first, so conversion errors surface before the client lookup and the
            // remote call.
            ListWartosciowyKrajowyType parcel = createDomesticValueLetter(valueParams, functionParams);
            ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);
            Optional<AddShipmentResponseItemType> responseItem = enadawcaApi.addShipment(nadawca, parcel, bufferId);
            // If no response item is returned, the result variables keep their previous values and
            // the task still ends normally.
            if (responseItem.isPresent()) {
                ParcelCommons.processShipment(responseItem.get(), resultShipmentNumber, resultGuidNumber);
            }

        } catch (Exception e) {
            // Wraps every exception, including cast and enum-name errors from building the letter,
            // and keeps the original as the cause.
            throw new AcceptanceException(e.getMessage(), e);
        }

    }

    /**
     * Optional fields go through ParcelCommons.setIfNotNull, which gets a supplier, sometimes a
     * converter, and the letter's setter. Each supplier casts the extracted value, so a parameter
     * of the wrong type throws ClassCastException, and execute wraps it.
     */
    private ListWartosciowyKrajowyType createDomesticValueLetter(Map<String, Variable> valueParams, Map<String, FunctionCall> functionParams) {
        ListWartosciowyKrajowyType listWartosciowyKrajowyType = new ListWartosciowyKrajowyType();
        // Sets the fields shared by all registered shipments before the fields of the value
        // letter.
        ParcelCommons.fillRegisteredShipmentParameters(listWartosciowyKrajowyType, valueParams, functionParams);
        ParcelCommons.setIfNotNull(
                () -> (Boolean) ParcelCommons.extractValue("posteRestante", valueParams, functionParams),
                listWartosciowyKrajowyType::setPosteRestante
        );
        ParcelCommons.setIfNotNull(
                () -> (Integer) ParcelCommons.extractValue("wartosc", valueParams, functionParams, Integer.class),
                listWartosciowyKrajowyType::setWartosc
        );
        ParcelCommons.setIfNotNull(
                () -> (Integer) ParcelCommons.extractValue("iloscPotwierdzenOdbioru", valueParams, functionParams, Integer.class),
                listWartosciowyKrajowyType::setIloscPotwierdzenOdbioru
        );
        // KategoriaType.valueOf accepts only an exact constant name; a misspelled or lower-case
        // value throws IllegalArgumentException.
        ParcelCommons.setIfNotNull(
                () -> (String) ParcelCommons.extractValue("kategoria", valueParams, functionParams, String.class),
                KategoriaType::valueOf,
                listWartosciowyKrajowyType::setKategoria
        );

        // The "format" string is converted with FormatType.valueOf under the same exact-name rule.
        ParcelCommons.setIfNotNull(
                () -> (String) ParcelCommons.extractValue("format", valueParams, functionParams, String.class),
                FormatType::valueOf,
                listWartosciowyKrajowyType::setFormat
        );
        ParcelCommons.setIfNotNull(
                () -> (Integer) ParcelCommons.extractValue("masa", valueParams, functionParams, Integer.class),
                listWartosciowyKrajowyType::setMasa
        );
        // The internal number is passed as a String cast, so a numeric variable here throws
        // ClassCastException.
        ParcelCommons.setIfNotNull(
                () -> (String) ParcelCommons.extractValue("numerWewnetrznyPrzesylki", valueParams, functionParams),
                listWartosciowyKrajowyType::setNumerWewnetrznyPrzesylki
        );
        ParcelCommons.setIfNotNull(
                () -> (Boolean) ParcelCommons.extractValue("egzemplarzBiblioteczny", valueParams, functionParams),
                listWartosciowyKrajowyType::setEgzemplarzBiblioteczny
        );
        ParcelCommons.setIfNotNull(
                () -> (Boolean) ParcelCommons.extractValue("dlaOciemnialych", valueParams, functionParams),
                listWartosciowyKrajowyType::setDlaOciemnialych
        );
        // the legal deposit library id is only sent for library copies
        if (Boolean.TRUE.equals(ParcelCommons.extractValue("egzemplarzBiblioteczny", valueParams, functionParams))) {
            // The flag test uses Boolean.TRUE.equals, so a missing or non-Boolean value skips this
            // block and drops the library id.
            ParcelCommons.setIfNotNull(
                    () -> (String) ParcelCommons.extractValue("idLibraryForLegalDeposit", valueParams, functionParams),
                    listWartosciowyKrajowyType::setIdLibraryForLegalDeposit
            );
        }
        // The letter is returned unsent; execute submits it.
        return listWartosciowyKrajowyType;
    }

}
