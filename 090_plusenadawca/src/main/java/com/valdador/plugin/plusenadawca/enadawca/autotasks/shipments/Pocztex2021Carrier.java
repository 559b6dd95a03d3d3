/*
 * Builds a Pocztex2021KurierType courier shipment from workflow parameters and submits it through
 * EnadawcaApi as an automatic workflow task. definition registers the task and its general
 * parameters. execute resolves the ElektronicznyNadawca client first, because building the parcel
 * needs that client to look up post offices by id. It then adds the shipment to buffer bufferId
 * and passes any response item to ParcelCommons.processShipment with the two result variables. Any
 * exception on this path is rethrown as AcceptanceException with the original as its cause.
 */
package com.valdador.plugin.plusenadawca.enadawca.autotasks.shipments;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.AddShipmentResponseItemType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.GodzinaDoreczeniaPocztex2021Enum;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PlacowkaPocztowaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.Pocztex2021KurierType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PunktNadaniaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PunktOdbioruType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ShipmentChannelPocztex2021Enum;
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

import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@ComponentsFormScript("dist/enadawca/autotasks/shipments/Pocztex2021Carrier/pwe_dynamic_form.js")
public class Pocztex2021Carrier {

    private static final Logger log = LoggerFactory.getLogger(Pocztex2021Carrier.class);

    /**
     * Both services come from Spring field injection, and enadawcaApi is used twice here: for
     * office lookups while the parcel is built, and to add the shipment.
     */
    @Autowired
    private Enadawca enadawca;

    @Autowired
    private EnadawcaApi enadawcaApi;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("plusenadawca.enadawca.autotasks.Pocztex2021Carrier")
                .name("plusenadawca.enadawca.autotasks.Pocztex2021Carrier.name")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.DOCUMENT);
        ParameterCommons.addGeneralParameters(builder);
    }

    public void execute(
            @Param String configId,
            @Param Integer bufferId,
            @Param Variable resultShipmentNumber,
            @Param Variable resultGuidNumber,
            @PairedParam(key = "valueParameter", value = "valueVariable") Map<String, Variable> valueParams,
            @PairedParam(key = "functionParameter", value = "functionCall") Map<String, FunctionCall> functionParams
    ) throws AcceptanceException {
        try {
            // The client has to exist before createPocztex2021CarrierParcel runs, because that
            // method passes it to getPlacowkaPocztowa; moving this line below the build would
            // leave nothing to pass.
            ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);
            Pocztex2021KurierType parcel = createPocztex2021CarrierParcel(nadawca, valueParams, functionParams);
            Optional<AddShipmentResponseItemType> responseItem = enadawcaApi.addShipment(nadawca, parcel, bufferId);
            // An empty response leaves both result variables untouched by this method and raises
            // no error.
            if (responseItem.isPresent()) {
                ParcelCommons.processShipment(responseItem.get(), resultShipmentNumber, resultGuidNumber);
            }
        } catch (Exception e) {
            // Wraps lookup, conversion and API failures alike; the message is taken from the cause
            // and may be null if the cause has none.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    /**
     * The fields shared by Pocztex2021 shipments are filled first, then the optional pickup and
     * sending points, then the remaining optional fields. A point is resolved into a full office
     * record only when its key has a value.
     */
    private Pocztex2021KurierType createPocztex2021CarrierParcel(ElektronicznyNadawca nadawca, Map<String, Variable> valueParams,
                                                                 Map<String, FunctionCall> functionParams) {
        Pocztex2021KurierType pocztex2021KurierType = new Pocztex2021KurierType();
        ParcelCommons.fillPocztex2021Parameters(pocztex2021KurierType, valueParams, functionParams);
        // The untyped read works as a presence test; only when it is non-null is the key read
        // again as an Integer and passed to getPlacowkaPocztowa, so an absent key costs no lookup.
        if (ParcelCommons.extractValue("punktOdbioru", valueParams, functionParams) != null) {
            PlacowkaPocztowaType punktOdbioruPlacowka = enadawcaApi.getPlacowkaPocztowa(
                    nadawca,
                    ParcelCommons.extractValue("punktOdbioru", valueParams, functionParams, Integer.class));
            // The fetched PlacowkaPocztowaType is converted to the PunktOdbioruType that the
            // courier stub's setter takes.
            PunktOdbioruType punktOdbioru = ParcelCommons.castPostOfficeType(punktOdbioruPlacowka, PunktOdbioruType.class);
            pocztex2021KurierType.setPunktOdbioru(punktOdbioru);
        }
        // Works the same way for the sending point: a non-null value is read as an Integer office
        // id, looked up through the same client and converted to PunktNadaniaType.
        if (ParcelCommons.extractValue("punktNadania", valueParams, functionParams) != null) {
            PlacowkaPocztowaType punktNadaniaPlacowka = enadawcaApi.getPlacowkaPocztowa(
                    nadawca,
                    ParcelCommons.extractValue("punktNadania", valueParams, functionParams, Integer.class));
            PunktNadaniaType punktNadania = ParcelCommons.castPostOfficeType(punktNadaniaPlacowka, PunktNadaniaType.class);
            pocztex2021KurierType.setPunktNadania(punktNadania);
        }
        // A non-Boolean value throws ClassCastException at this cast, and execute rethrows it as
        // AcceptanceException.
        ParcelCommons.setIfNotNull(() -> (Boolean) ParcelCommons.extractValue("kopertaPocztex", valueParams, functionParams), pocztex2021KurierType::setKopertaPocztex);
        // The delivery hour must be given as the exact, case-sensitive name of a
        // GodzinaDoreczeniaPocztex2021Enum constant; any other text makes valueOf throw.
        ParcelCommons.setIfNotNull(() -> ParcelCommons.extractValue("godzinaDoreczenia", valueParams, functionParams, String.class), GodzinaDoreczeniaPocztex2021Enum::valueOf, pocztex2021KurierType::setGodzinaDoreczenia);
        // The value is read as a Joda LocalDate and converted by getGregorianCalendarDate before
        // the setter sees it; labelExpirationDate on the next line goes through the same
        // conversion.
        ParcelCommons.setIfNotNull(() -> ParcelCommons.extractValue("doreczenieWeWskazanymDniu", valueParams, functionParams, LocalDate.class), ParcelCommons::getGregorianCalendarDate, pocztex2021KurierType::setDoreczenieWeWskazanymDniu);
        ParcelCommons.setIfNotNull(() -> ParcelCommons.extractValue("labelExpirationDate", valueParams, functionParams, LocalDate.class), ParcelCommons::getGregorianCalendarDate, pocztex2021KurierType::setLabelExpirationDate);
        ParcelCommons.setIfNotNull(() -> ParcelCommons.extractValue("shipmentChannel", valueParams, functionParams, String.class), ShipmentChannelPocztex2021Enum::valueOf, pocztex2021KurierType::setShipmentChannel);
        return pocztex2021KurierType;
    }
}
