/*
 * Defines a workflow application that sends an international package (PaczkaZagranicznaType)
 * through the e-Nadawca service. definition registers the task's id, name key, category and icon,
 * plus the general parameters from ParameterCommons. At run time, execute builds the package from
 * the paired value and function parameters and looks up the sender client for configId. It then
 * adds the shipment to buffer bufferId and, when a response item comes back, has ParcelCommons
 * write the shipment and GUID numbers into the two result variables.
 */
package com.valdador.plugin.plusenadawca.enadawca.autotasks.shipments;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.AddShipmentResponseItemType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.DeklaracjaCelna2Type;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.KategoriaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PaczkaZagranicznaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.SposobDoreczeniaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ZwrotType;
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
@ComponentsFormScript("dist/enadawca/autotasks/shipments/InternationalPackage/pwe_dynamic_form.js")
public class InternationalPackage {
    private static final Logger log = LoggerFactory.getLogger(InternationalPackage.class);

    /**
     * Injected service that turns a configuration id into the ElektronicznyNadawca client used for
     * the call.
     */
    @Autowired
    private Enadawca enadawca;

    /**
     * Injected service that submits a built shipment to a buffer and returns an optional response
     * item.
     */
    @Autowired
    private EnadawcaApi enadawcaApi;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("plusenadawca.enadawca.autotasks.InternationalPackage")
                .name("plusenadawca.enadawca.autotasks.InternationalPackage.name")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.DOCUMENT);

        ParameterCommons.addGeneralParameters(builder);
    }


    /**
     * Entry point run by the workflow. valueParams maps parameter names to variables and
     * functionParams maps them to function calls, and both maps reach the ParcelCommons readers
     * unchanged.
     */
    public void execute(@Param String configId,
                        @Param Integer bufferId,
                        @Param Variable resultShipmentNumber,
                        @Param Variable resultGuidNumber,
                        @PairedParam(key = "valueParameter", value = "valueVariable") Map<String, Variable> valueParams,
                        @PairedParam(key = "functionParameter", value = "functionCall") Map<String, FunctionCall> functionParams)
            throws AcceptanceException {
        // Any exception from building, client lookup or submission is caught below and rethrown as
        // AcceptanceException with the original message and cause, so the workflow sees one
        // failure type.
        try {
            // The package is built before the client is fetched, so a bad parameter fails before
            // configId is used.
            PaczkaZagranicznaType parcel = createInternationalPackage(valueParams, functionParams);
            ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);
            Optional<AddShipmentResponseItemType> responseItem = enadawcaApi.addShipment(nadawca, parcel, bufferId);
            // An empty response leaves both result variables untouched and raises no error.
            if (responseItem.isPresent()) {
                ParcelCommons.processShipment(responseItem.get(), resultShipmentNumber, resultGuidNumber);
            }
        } catch (Exception e) {
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    /**
     * Starts from the registered-shipment fields filled by ParcelCommons, then adds the
     * package-specific ones; each value is read through a supplier handed to setIfNotNull together
     * with its setter.
     */
    private PaczkaZagranicznaType createInternationalPackage(Map<String, Variable> valueParams, Map<String, FunctionCall> functionParams) {
        PaczkaZagranicznaType paczkaZagranicznaType = new PaczkaZagranicznaType();
        ParcelCommons.fillRegisteredShipmentParameters(paczkaZagranicznaType, valueParams, functionParams);
        ParcelCommons.setIfNotNull(() -> (Boolean) ParcelCommons.extractValue("posteRestante", valueParams, functionParams), paczkaZagranicznaType::setPosteRestante);
        // The Integer cast happens when the supplier runs; a value of another type throws
        // ClassCastException, which execute turns into AcceptanceException.
        ParcelCommons.setIfNotNull(() -> (Integer) ParcelCommons.extractValue("masa", valueParams, functionParams, Integer.class), paczkaZagranicznaType::setMasa);
        ParcelCommons.setIfNotNull(() -> (Integer) ParcelCommons.extractValue("wartosc", valueParams, functionParams, Integer.class), paczkaZagranicznaType::setWartosc);
        // The category text goes through KategoriaType.valueOf before it is set, and any exception
        // from that conversion ends in AcceptanceException through execute.
        ParcelCommons.setIfNotNull(() -> (String) ParcelCommons.extractValue("kategoria", valueParams, functionParams, String.class), KategoriaType::valueOf, paczkaZagranicznaType::setKategoria);
        ParcelCommons.setIfNotNull(() -> (Integer) ParcelCommons.extractValue("iloscPotwierdzenOdbioru", valueParams, functionParams, Integer.class), paczkaZagranicznaType::setIloscPotwierdzenOdbioru);
        ParcelCommons.setIfNotNull(() -> (Boolean) ParcelCommons.extractValue("utrudnionaManipulacja", valueParams, functionParams), paczkaZagranicznaType::setUtrudnionaManipulacja);
        ParcelCommons.setIfNotNull(() -> (String) ParcelCommons.extractValue("sposobNadaniaInterconnect", valueParams, functionParams), paczkaZagranicznaType::setSposobNadaniaInterconnect);

        // The return, customs declaration and delivery mode blocks are built as whole objects and
        // attached only when the helper returns a present Optional; otherwise that package field
        // stays as constructed.
        Optional<ZwrotType> zwrotType = ParcelCommons.fillReturnType(valueParams, functionParams);
        zwrotType.ifPresent(paczkaZagranicznaType::setZwrot);

        Optional<DeklaracjaCelna2Type> deklaracjaCelna2Type = ParcelCommons.fillCustomsDeclarationType(valueParams, functionParams);
        deklaracjaCelna2Type.ifPresent(paczkaZagranicznaType::setDeklaracjaCelna2);

        Optional<SposobDoreczeniaType> sposobDoreczeniaType = ParcelCommons.fillDeliveryModeType(valueParams, functionParams);
        sposobDoreczeniaType.ifPresent(paczkaZagranicznaType::setSposobDoreczenia);

        return paczkaZagranicznaType;
    }
}
