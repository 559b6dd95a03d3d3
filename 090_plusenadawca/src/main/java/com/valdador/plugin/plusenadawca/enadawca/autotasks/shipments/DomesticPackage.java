/*
 * Builds a domestic postal parcel (PaczkaPocztowaType) from a workflow task's paired value and
 * function parameters and submits it through EnadawcaApi.addShipment. execute first assembles the
 * parcel in createDomesticPackage, then gets the ElektronicznyNadawca client for configId from the
 * injected Enadawca, then adds the shipment to the given buffer. When a response item comes back,
 * ParcelCommons.processShipment writes the shipment and GUID numbers into the two result
 * variables. Any exception in these steps reaches the workflow as an AcceptanceException.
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
import com.valdador.plugin.plusenadawca.enadawca.stubs.KategoriaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PaczkaPocztowaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.UbezpieczenieType;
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

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
@Application
@ComponentsFormScript("dist/enadawca/autotasks/shipments/DomesticPackage/pwe_dynamic_form.js")
public class DomesticPackage {

    /**
     * Injected by Spring; turns a configuration id into the client object that addShipment needs.
     */
    @Autowired
    private Enadawca enadawca;

    /**
     * Injected by Spring; sends the built parcel to the chosen buffer.
     */
    @Autowired
    private EnadawcaApi enadawcaApi;

    /**
     * Registers the application id, the display-name key, the ENADAWCA category and the icon, then
     * adds the parameters shared by the shipment tasks through ParameterCommons.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("plusenadawca.enadawca.autotasks.DomesticPackage")
                .name("plusenadawca.enadawca.autotasks.DomesticPackage.name")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.DOCUMENT);
        ParameterCommons.addGeneralParameters(builder);
    }

    /**
     * valueParams and functionParams are keyed by parcel field names such as "masa" or
     * "kategoria", and ParcelCommons.extractValue reads each field from them.
     */
    public void execute(@Param String configId,
                        @Param Integer bufferId,
                        @Param Variable resultShipmentNumber, @Param Variable resultGuidNumber,
                        @PairedParam(key = "valueParameter", value = "valueVariable") Map<String, Variable> valueParams,
                        @PairedParam(key = "functionParameter", value = "functionCall") Map<String, FunctionCall> functionParams)
            throws AcceptanceException {

        try {

            // The parcel is built before the client is looked up, so a bad field value, such as an
            // unknown category name, fails before any remote call is made.
            PaczkaPocztowaType parcel = createDomesticPackage(valueParams, functionParams);
            ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);
            Optional<AddShipmentResponseItemType> responseItem = enadawcaApi.addShipment(nadawca, parcel, bufferId);
            // An empty response leaves both result variables unchanged and raises no error.
            if (responseItem.isPresent()) {
                ParcelCommons.processShipment(responseItem.get(), resultShipmentNumber, resultGuidNumber);
            }

        } catch (Exception e) {
            // Wraps every failure, including enum conversion and cast errors from the parcel
            // build, and keeps the cause and its message.
            throw new AcceptanceException(e.getMessage(), e);
        }

    }

    /**
     * Each optional field is read and passed on through ParcelCommons.setIfNotNull, which gets the
     * field's supplier, an optional converter and the parcel's setter. The (Boolean), (Integer)
     * and (String) casts throw ClassCastException when a parameter holds another type, and execute
     * turns that into an AcceptanceException.
     */
    private PaczkaPocztowaType createDomesticPackage(Map<String, Variable> valueParams, Map<String, FunctionCall> functionParams) {
        PaczkaPocztowaType paczkaPocztowaType = new PaczkaPocztowaType();
        // Fills the fields common to registered shipments before this parcel's own fields are
        // added.
        ParcelCommons.fillRegisteredShipmentParameters(paczkaPocztowaType, valueParams, functionParams);
        ParcelCommons.setIfNotNull(
                () -> (Boolean) ParcelCommons.extractValue("posteRestante", valueParams, functionParams),
                paczkaPocztowaType::setPosteRestante
        );
        ParcelCommons.setIfNotNull(
                () -> (Integer) ParcelCommons.extractValue("iloscPotwierdzenOdbioru", valueParams, functionParams, Integer.class),
                paczkaPocztowaType::setIloscPotwierdzenOdbioru
        );
        // KategoriaType.valueOf needs the exact constant name; any other string throws
        // IllegalArgumentException, which fails the whole task.
        ParcelCommons.setIfNotNull(
                () -> (String) ParcelCommons.extractValue("kategoria", valueParams, functionParams, String.class),
                KategoriaType::valueOf,
                paczkaPocztowaType::setKategoria
        );
        // Same conversion rule as the category: the string must match a GabarytType constant
        // exactly.
        ParcelCommons.setIfNotNull(
                () -> (String) ParcelCommons.extractValue("gabaryt", valueParams, functionParams, String.class),
                GabarytType::valueOf,
                paczkaPocztowaType::setGabaryt
        );
        ParcelCommons.setIfNotNull(
                () -> (Integer) ParcelCommons.extractValue("wartosc", valueParams, functionParams, Integer.class),
                paczkaPocztowaType::setWartosc
        );
        ParcelCommons.setIfNotNull(
                () -> (Integer) ParcelCommons.extractValue("masa", valueParams, functionParams, Integer.class),
                paczkaPocztowaType::setMasa
        );
        ParcelCommons.setIfNotNull(
                () -> (Boolean) ParcelCommons.extractValue("egzemplarzBiblioteczny", valueParams, functionParams),
                paczkaPocztowaType::setEgzemplarzBiblioteczny
        );
        ParcelCommons.setIfNotNull(
                () -> (Boolean) ParcelCommons.extractValue("dlaOciemnialych", valueParams, functionParams),
                paczkaPocztowaType::setDlaOciemnialych
        );
        // Boolean.TRUE.equals treats null or a non-Boolean value as false. The basic option is
        // checked first, so when both flags are true the parcel gets an EPOSimpleType and the
        // extended one is ignored. When neither flag is true, the EPO field is not set.
        if (Boolean.TRUE.equals(ParcelCommons.extractValue("epo.podstawowe", valueParams, functionParams))) {
            paczkaPocztowaType.setEpo(new EPOSimpleType());
        } else if (Boolean.TRUE.equals(ParcelCommons.extractValue("epo.rozszerzone", valueParams, functionParams))) {
            paczkaPocztowaType.setEpo(new EPOExtendedType());
        }
        // The string must be the exact name of a ZasadySpecjalneEnum constant, otherwise valueOf
        // throws.
        ParcelCommons.setIfNotNull(
                () -> (String) ParcelCommons.extractValue("zasadySpecjalne", valueParams, functionParams, String.class),
                ZasadySpecjalneEnum::valueOf,
                paczkaPocztowaType::setZasadySpecjalne
        );

        // Insurance is set only when fillInsuranceType returns a value; an empty Optional leaves
        // the field unset.
        Optional<UbezpieczenieType> insurance = ParcelCommons.fillInsuranceType(valueParams, functionParams);
        insurance.ifPresent(paczkaPocztowaType::setUbezpieczenie);

        // the legal deposit library id is only sent for library copies
        if (Boolean.TRUE.equals(ParcelCommons.extractValue("egzemplarzBiblioteczny", valueParams, functionParams))) {
            // A null or non-Boolean "egzemplarzBiblioteczny" counts as no library copy, so the
            // library id is then dropped even when it is given.
            ParcelCommons.setIfNotNull(
                    () -> (String) ParcelCommons.extractValue("idLibraryForLegalDeposit", valueParams, functionParams),
                    paczkaPocztowaType::setIdLibraryForLegalDeposit
            );
        }
        return paczkaPocztowaType;
    }

}
