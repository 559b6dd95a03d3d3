/*
 * Workflow application task that creates one commercial non-registered domestic letter shipment
 * and adds it to a buffer on the electronic sender service. definition registers only the shared
 * parameter set from ParameterCommons. execute receives the shipment fields as two maps keyed by
 * parameter name, one of variables and one of function calls.
 * createCommercialNonRegisteredDomesticParcel reads those maps field by field into a
 * ListZwyklyFirmowyType. execute then sends it with the resolved sender client and buffer id, and
 * writes a returned response item into the two result variables.
 */
package com.valdador.plugin.plusenadawca.enadawca.autotasks.shipments;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.AddShipmentResponseItemType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.AdresType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.GabarytType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.KategoriaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ListZwyklyFirmowyType;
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
@ComponentsFormScript(value = "dist/enadawca/autotasks/shipments/CommercialNonRegisteredDomesticParcel/pwe_dynamic_form.js")
public class CommercialNonRegisteredDomesticParcel {

    private static final Logger log = LoggerFactory.getLogger(CommercialNonRegisteredDomesticParcel.class);

    @Autowired
    private Enadawca enadawca;

    @Autowired
    private EnadawcaApi enadawcaApi;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("plusenadawca.enadawca.autotasks.CommercialNonRegisteredDomesticParcel")
                .name("plusenadawca.enadawca.autotasks.CommercialNonRegisteredDomesticParcel.name")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.DOCUMENT);

        // The whole parameter list comes from ParameterCommons, so the names read from the maps in
        // the builder below are looked up among what it declares.
        ParameterCommons.addGeneralParameters(builder);
    }

    /**
     * valueParams and functionParams are paired form parameters, and both maps are passed to every
     * extraction in the builder.
     */
    public void execute(@Param String configId,
                        @Param Integer bufferId,
                        @Param Variable resultShipmentNumber,
                        @Param Variable resultGuidNumber,
                        @PairedParam(key = "valueParameter", value = "valueVariable") Map<String, Variable> valueParams,
                        @PairedParam(key = "functionParameter", value = "functionCall") Map<String, FunctionCall> functionParams) throws AcceptanceException {
        try {
            // The parcel is built before the client is resolved, so a bad field value fails the
            // task before getEnadawca is called.
            ListZwyklyFirmowyType parcel = createCommercialNonRegisteredDomesticParcel(valueParams, functionParams);
            ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);
            Optional<AddShipmentResponseItemType> responseItem = enadawcaApi.addShipment(nadawca, parcel, bufferId);
            // When the result is empty, nothing is written to resultShipmentNumber or
            // resultGuidNumber and the task still ends normally.
            if (responseItem.isPresent()) {
                ParcelCommons.processShipment(responseItem.get(), resultShipmentNumber, resultGuidNumber);
            }
        } catch (Exception e) {
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    /**
     * Fields are filled in a fixed order: first the common non-registered fields, then the
     * address, then the fields specific to this type. Each remaining field goes through
     * setIfNotNull with a supplier that extracts and casts the value, plus the stub's setter.
     */
    private ListZwyklyFirmowyType createCommercialNonRegisteredDomesticParcel(Map<String, Variable> valueParams, Map<String, FunctionCall> functionParams) {
        ListZwyklyFirmowyType listZwyklyFirmowyType = new ListZwyklyFirmowyType();

        ParcelCommons.fillNonRegisteredShipmentParameters(listZwyklyFirmowyType, valueParams, functionParams);

        // The address is built from the parameters under the receiverAddress prefix and set as the
        // stub's address; an empty Optional leaves the address unset.
        Optional<AdresType> senderAddress = ParcelCommons.fillAddressType(valueParams, functionParams, "receiverAddress");
        senderAddress.ifPresent(listZwyklyFirmowyType::setAdres);

        // The casts are checked only at run time. A parameter holding another type raises
        // ClassCastException when the supplier runs, and execute turns that into an
        // AcceptanceException.
        ParcelCommons.setIfNotNull(() -> (Boolean) ParcelCommons.extractValue("posteRestante", valueParams, functionParams), listZwyklyFirmowyType::setPosteRestante);
        ParcelCommons.setIfNotNull(() -> (Integer) ParcelCommons.extractValue("masa", valueParams, functionParams, Integer.class), listZwyklyFirmowyType::setMasa);
        // gabaryt and kategoria arrive as strings and pass through valueOf before the setter. A
        // string that valueOf rejects throws, which ends the task with an AcceptanceException in
        // execute.
        ParcelCommons.setIfNotNull(() -> (String) ParcelCommons.extractValue("gabaryt", valueParams, functionParams, String.class), GabarytType::valueOf, listZwyklyFirmowyType::setGabaryt);
        ParcelCommons.setIfNotNull(() -> (String) ParcelCommons.extractValue("kategoria", valueParams, functionParams, String.class), KategoriaType::valueOf, listZwyklyFirmowyType::setKategoria);
        ParcelCommons.setIfNotNull(() -> (Boolean) ParcelCommons.extractValue("miejscowa", valueParams, functionParams), listZwyklyFirmowyType::setMiejscowa);
        ParcelCommons.setIfNotNull(() -> (Boolean) ParcelCommons.extractValue("obszarMiasto", valueParams, functionParams), listZwyklyFirmowyType::setObszarMiasto);
        return listZwyklyFirmowyType;
    }
}
