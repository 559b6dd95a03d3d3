/*
 * Builds a registered domestic parcel from a workflow task's paired value and function parameters
 * and submits it through EnadawcaApi. The workflow calls definition to register the task and its
 * general parameters. It then calls execute with a configuration id, a buffer id, two result
 * variables and the two parameter maps. execute first assembles the parcel in
 * createRegisteredDomesticParcel, then resolves the ElektronicznyNadawca for the configuration and
 * adds the shipment to the buffer. When a response item comes back, execute passes it with the
 * result variables to ParcelCommons.processShipment. Any exception on that path reaches the
 * workflow as an AcceptanceException.
 */
package com.valdador.plugin.plusenadawca.enadawca.autotasks.shipments;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.AddShipmentResponseItemType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.EPOExtendedType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.EPOSimpleType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.FormatType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.GabarytType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.KategoriaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrzesylkaPoleconaKrajowaType;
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
@ComponentsFormScript("dist/enadawca/autotasks/shipments/RegisteredDomesticParcel/pwe_dynamic_form.js")
public class RegisteredDomesticParcel {

    private static final Logger log = LoggerFactory.getLogger(RegisteredDomesticParcel.class);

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
     * Registers the task's id, name key, category and icon, then appends the parameters added by
     * ParameterCommons.addGeneralParameters, the same call the international parcel task makes.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("plusenadawca.enadawca.autotasks.RegisteredDomesticParcel")
               .name("plusenadawca.enadawca.autotasks.RegisteredDomesticParcel.name")
               .category(Categories.ENADAWCA)
               .icon(DivanteIcon.DOCUMENT);

        ParameterCommons.addGeneralParameters(builder);
    }

    /**
     * The value and function maps are keyed by parameter name and are passed unchanged to the
     * builder; the result variables are only handed to processShipment.
     */
    public void execute(@Param String configId,
                        @Param Integer bufferId,
                        @Param Variable resultShipmentNumber,
                        @Param Variable resultGuidNumber,
                        @PairedParam(key = "valueParameter", value = "valueVariable") Map<String, Variable> valueParams,
                        @PairedParam(key = "functionParameter", value = "functionCall") Map<String, FunctionCall> functionParams)
            throws AcceptanceException {
        try {
            // The parcel is built before the client is fetched and before addShipment runs, so a
            // bad enum name or parameter fails before anything is sent.
            PrzesylkaPoleconaKrajowaType parcel = createRegisteredDomesticParcel(valueParams, functionParams);
            ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);
            Optional<AddShipmentResponseItemType> responseItem = enadawcaApi.addShipment(nadawca, parcel, bufferId);
            // An empty response skips processShipment, so the two result variables are not passed
            // on at all and no error is raised.
            if (responseItem.isPresent()) {
                ParcelCommons.processShipment(responseItem.get(), resultShipmentNumber, resultGuidNumber);
            }
        } catch (Exception e) {
            // Every exception is wrapped here, including IllegalArgumentException from an enum
            // valueOf in the builder, so the workflow gets an AcceptanceException with the
            // original message and cause.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    /**
     * Starts from the shared registered-shipment fields, then adds the domestic options. Each
     * option is fetched by key through extractValue and passed to its setter through setIfNotNull,
     * with a valueOf conversion for enum-typed fields.
     */
    private PrzesylkaPoleconaKrajowaType createRegisteredDomesticParcel(Map<String, Variable> valueParams,
                                                                        Map<String, FunctionCall> functionParams) {
        PrzesylkaPoleconaKrajowaType przesylkaPoleconaKrajowaType = new PrzesylkaPoleconaKrajowaType();

        ParcelCommons.fillRegisteredShipmentParameters(przesylkaPoleconaKrajowaType, valueParams, functionParams);

        // Enum.valueOf needs the exact constant name, case included; any other text throws
        // IllegalArgumentException, and execute turns it into an AcceptanceException.
        ParcelCommons.setIfNotNull(
            () -> (String) ParcelCommons.extractValue("zasadySpecjalne", valueParams, functionParams, String.class),
            ZasadySpecjalneEnum::valueOf,
            przesylkaPoleconaKrajowaType::setZasadySpecjalne);

        // Boolean options are extracted without a target class and only cast, while the Integer
        // and String fields pass Integer.class or String.class to extractValue.
        ParcelCommons.setIfNotNull(
            () -> (Boolean) ParcelCommons.extractValue("posteRestante", valueParams, functionParams),
            przesylkaPoleconaKrajowaType::setPosteRestante);

        ParcelCommons.setIfNotNull(
            () -> (Integer) ParcelCommons.extractValue("iloscPotwierdzenOdbioru", valueParams, functionParams, Integer.class),
            przesylkaPoleconaKrajowaType::setIloscPotwierdzenOdbioru);

        ParcelCommons.setIfNotNull(
            () -> (String) ParcelCommons.extractValue("kategoria", valueParams, functionParams, String.class),
            KategoriaType::valueOf,
            przesylkaPoleconaKrajowaType::setKategoria);

        ParcelCommons.setIfNotNull(
            () -> (String) ParcelCommons.extractValue("format", valueParams, functionParams, String.class),
            FormatType::valueOf,
            przesylkaPoleconaKrajowaType::setFormat);

        ParcelCommons.setIfNotNull(
            () -> (String) ParcelCommons.extractValue("gabaryt", valueParams, functionParams, String.class),
            GabarytType::valueOf,
            przesylkaPoleconaKrajowaType::setGabaryt);

        ParcelCommons.setIfNotNull(
            () -> (Integer) ParcelCommons.extractValue("masa", valueParams, functionParams, Integer.class),
            przesylkaPoleconaKrajowaType::setMasa);

        ParcelCommons.setIfNotNull(
            () -> (Boolean) ParcelCommons.extractValue("egzemplarzBiblioteczny", valueParams, functionParams),
            przesylkaPoleconaKrajowaType::setEgzemplarzBiblioteczny);

        ParcelCommons.setIfNotNull(
            () -> (Boolean) ParcelCommons.extractValue("dlaOciemnialych", valueParams, functionParams),
            przesylkaPoleconaKrajowaType::setDlaOciemnialych);

        ParcelCommons.setIfNotNull(
            () -> (Boolean) ParcelCommons.extractValue("miejscowa", valueParams, functionParams),
            przesylkaPoleconaKrajowaType::setMiejscowa);

        ParcelCommons.setIfNotNull(
            () -> (Boolean) ParcelCommons.extractValue("obszarMiasto", valueParams, functionParams),
            przesylkaPoleconaKrajowaType::setObszarMiasto);

        // basic EPO takes precedence over extended EPO
        if (Boolean.TRUE.equals(ParcelCommons.extractValue("epo.podstawowe", valueParams, functionParams))) {
            // Boolean.TRUE.equals treats null, false or a non-Boolean value as not set. With both
            // epo.podstawowe and epo.rozszerzone true, only EPOSimpleType is set and
            // epo.rozszerzone is never read. With neither true, setEpo is not called.
            przesylkaPoleconaKrajowaType.setEpo(new EPOSimpleType());
        } else if (Boolean.TRUE.equals(ParcelCommons.extractValue("epo.rozszerzone", valueParams, functionParams))) {
            przesylkaPoleconaKrajowaType.setEpo(new EPOExtendedType());
        }

        // The library id is read only when egzemplarzBiblioteczny is exactly Boolean.TRUE; with
        // the flag false or missing, any supplied idLibraryForLegalDeposit is ignored.
        if (Boolean.TRUE.equals(ParcelCommons.extractValue("egzemplarzBiblioteczny", valueParams, functionParams))) {
            ParcelCommons.setIfNotNull(
                () -> (String) ParcelCommons.extractValue("idLibraryForLegalDeposit", valueParams, functionParams),
                przesylkaPoleconaKrajowaType::setIdLibraryForLegalDeposit);
        }

        return przesylkaPoleconaKrajowaType;
    }

}
