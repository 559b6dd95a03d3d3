/*
 * Defines a workflow application that sends a non-registered domestic parcel
 * (PrzesylkaNierejestrowanaKrajowaType) through the e-Nadawca service. definition registers its
 * id, name key, category, icon and the shared general parameters. execute builds the parcel,
 * fetches the client for configId, adds the shipment to buffer bufferId and copies the shipment
 * and GUID numbers from any response item into the result variables. A library id is added only
 * when the library-copy flag is true.
 */
package com.valdador.plugin.plusenadawca.enadawca.autotasks.shipments;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.AddShipmentResponseItemType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.FormatType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.KategoriaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrzesylkaNierejestrowanaKrajowaType;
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
@ComponentsFormScript("dist/enadawca/autotasks/shipments/NonRegisteredDomesticParcel/pwe_dynamic_form.js")
public class NonRegisteredDomesticParcel {
    private static final Logger log = LoggerFactory.getLogger(NonRegisteredDomesticParcel.class);

    /**
     * Injected provider of the ElektronicznyNadawca client for a configuration id.
     */
    @Autowired
    private Enadawca enadawca;

    /**
     * Injected service that adds the built parcel to the chosen buffer.
     */
    @Autowired
    private EnadawcaApi enadawcaApi;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("plusenadawca.enadawca.autotasks.NonRegisteredDomesticParcel")
                .name("plusenadawca.enadawca.autotasks.NonRegisteredDomesticParcel.name")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.DOCUMENT);

        ParameterCommons.addGeneralParameters(builder);
    }


    /**
     * Both maps are keyed by field name; each field below reads its value through
     * ParcelCommons.extractValue from these maps.
     */
    public void execute(@Param String configId,
                        @Param Integer bufferId,
                        @Param Variable resultShipmentNumber,
                        @Param Variable resultGuidNumber,
                        @PairedParam(key = "valueParameter", value = "valueVariable") Map<String, Variable> valueParams,
                        @PairedParam(key = "functionParameter", value = "functionCall") Map<String, FunctionCall> functionParams)
            throws AcceptanceException {
        // All exceptions, including enum conversion and cast failures raised while building, are
        // rethrown as AcceptanceException with the original message and cause.
        try {
            PrzesylkaNierejestrowanaKrajowaType parcel = createNonRegisteredDomesticParcel(valueParams, functionParams);
            ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);
            Optional<AddShipmentResponseItemType> responseItem = enadawcaApi.addShipment(nadawca, parcel, bufferId);
            // An absent response item skips result processing silently.
            if (responseItem.isPresent()) {
                ParcelCommons.processShipment(responseItem.get(), resultShipmentNumber, resultGuidNumber);
            }
        } catch (Exception e) {
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    /**
     * Fills the non-registered base fields first, then category, format, mass and the library-copy
     * flag, converting category and format text with their enum valueOf methods.
     */
    private PrzesylkaNierejestrowanaKrajowaType createNonRegisteredDomesticParcel(Map<String, Variable> valueParams, Map<String, FunctionCall> functionParams) {
        PrzesylkaNierejestrowanaKrajowaType przesylkaNierejestrowanaKrajowaType = new PrzesylkaNierejestrowanaKrajowaType();
        ParcelCommons.fillNonRegisteredShipmentParameters(przesylkaNierejestrowanaKrajowaType, valueParams, functionParams);

        ParcelCommons.setIfNotNull(() -> (String) ParcelCommons.extractValue("kategoria", valueParams, functionParams, String.class), KategoriaType::valueOf, przesylkaNierejestrowanaKrajowaType::setKategoria);
        ParcelCommons.setIfNotNull(() -> (String) ParcelCommons.extractValue("format", valueParams, functionParams, String.class), FormatType::valueOf, przesylkaNierejestrowanaKrajowaType::setFormat);
        ParcelCommons.setIfNotNull(() -> (Integer) ParcelCommons.extractValue("masa", valueParams, functionParams, Integer.class), przesylkaNierejestrowanaKrajowaType::setMasa);
        // The flag is set as read, which may be true, false or left to setIfNotNull's handling.
        ParcelCommons.setIfNotNull(() -> (Boolean) ParcelCommons.extractValue("egzemplarzBiblioteczny", valueParams, functionParams), przesylkaNierejestrowanaKrajowaType::setEgzemplarzBiblioteczny);

        // Boolean.TRUE.equals is false for null, false or any non-Boolean value, so the
        // legal-deposit library id is read and set only when the flag is exactly true; for
        // example, a missing flag leaves the id unset even if a value was supplied.
        if (Boolean.TRUE.equals(ParcelCommons.extractValue("egzemplarzBiblioteczny", valueParams, functionParams))) {
            ParcelCommons.setIfNotNull(() -> (String) ParcelCommons.extractValue("idLibraryForLegalDeposit", valueParams, functionParams), przesylkaNierejestrowanaKrajowaType::setIdLibraryForLegalDeposit);
        }

        return przesylkaNierejestrowanaKrajowaType;
    }
}
