/*
 * Backs a workflow form data chooser that lists contractors fetched from the enova web service.
 * definition registers the chooser with five optional search parameters, the filter and sort
 * parameters, the required configId and one output mapping per column. data sends the search
 * values to the service under the chosen configuration and turns each returned contractor into a
 * flat map whose keys match those mapping ids. It then passes the list through DCUtils before
 * filling the DataChooserResult. buildContractosMap does the flattening, writing empty strings for
 * a missing address, correspondence address or payment form so that every row carries the same
 * keys.
 */
package com.valdador.plugin.cpk.enova.datachooser;

import com.valdador.plugin.cpk.enova.categories.Categories;
import com.valdador.plugin.cpk.enova.webservice.EnovaService;
import com.valdador.plugin.cpk.enova.webservice.contracotrs.dto.AdresDTO;
import com.valdador.plugin.cpk.enova.webservice.contracotrs.dto.FormaPlatnosciDTO;
import com.valdador.plugin.cpk.enova.webservice.contracotrs.dto.GetListaKontrahentowParams;
import com.valdador.plugin.cpk.enova.webservice.contracotrs.dto.GetResultListaKontrahentow;
import com.valdador.plugin.cpk.enova.webservice.contracotrs.dto.KontrahentDTO;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserContext;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserDefinitionBuilder;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.datachooser.annotation.DataChooser;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The annotations register the class as a data chooser and attach the form script that goes with
 * it.
 */
@DataChooser
@ComponentsFormScript(value = "/scripts/dpwe/dc.contractors.form.js")
public class GetContractorsDC {

    private static final Logger log = LoggerFactory.getLogger(GetContractorsDC.class);

    /**
     * Injected by Spring; data first selects its configuration and then queries it on each call.
     */
    @Autowired
    private EnovaService enovaService;
   
    @Define
    public void definition(DataChooserDefinitionBuilder builder) {

        // The search parameters euvat, pesel, kod, miejscowosc and nazwa are optional and their
        // ids match the @Param names of data, while configId is the only parameter declared
        // without optional(). sortBy defaults to "id" and sortDirection to "ASC". Each mapping id
        // below is a key that buildContractosMap writes into every row, so renaming one side means
        // renaming the other.
        builder
                .id("enova.contractors.dc")
                .name("dc.enova.contractors.name")
                .description("dc.enova.contractors.desc")
                .category(Categories.CPK_ENOVA)
                .icon(SilkIconPack.GROUP)
                .parameter()
                .id("euvat")
                .name("EuVAT")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("pesel")
                .name("PESEL")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("kod")
                .name("Kod")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("miejscowosc")
                .name("Miejscowość")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("nazwa")
                .name("Nazwa")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("filterBy")
                .name("dc.filterBy.name")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("sortBy")
                .name("dc.sortBy.name")
                .type(Types.STRING)
                .defaultValue("id")
                .optional()
                .create()
                .parameter()
                .id("sortDirection")
                .name("dc.sortDirection.name")
                .type(Types.STRING)
                .defaultValue("ASC")
                .optional()
                .create()
                .parameter()
                .id("configId")
                .name("enova.param.configId.name")
                .description("enova.param.configId.desc")
                .type(Types.STRING)
                .create()
                .mapping()
                .id("id")
                .name("ID")
                .create()
                .mapping()
                .id("kod")
                .name("Kod")
                .create()
                .mapping()
                .id("blokada_sprzedazy")
                .name("Blokada sprzedaży")
                .create()
                .mapping()
                .id("krs")
                .name("KRS")
                .create()
                .mapping()
                .id("euvat")
                .name("EuVAT")
                .create()
                .mapping()
                .id("nazwa")
                .name("Nazwa")
                .create()
                .mapping()
                .id("odzial")
                .name("Odział")
                .create()
                .mapping()
                .id("pesel")
                .name("PESEL")
                .create()
                .mapping()
                .id("rachunek_domyslny")
                .name("Rachunek domyślny")
                .create()
                .mapping()
                .id("regon")
                .name("REGON")
                .create()
                .mapping()
                .id("status_podmiotu")
                .name("Status podmiotu")
                .create()
                .mapping()
                .id("uwagi")
                .name("Uwagi")
                .create()
                .mapping()
                .id("forma_platnosci_blokada")
                .name("FormaPłatności_Blokada")
                .create()
                .mapping()
                .id("forma_platnosci_nazwa")
                .name("FormaPłatności_Nazwa")
                .create()
                .mapping()
                .id("forma_platnosci_termin_dni")
                .name("FormaPłatnościTermin_dni")
                .create()
                .mapping()
                .id("adres_faks")
                .name("Adres_Faks")
                .create()
                .mapping()
                .id("adres_gmina")
                .name("Adres_Gmina")
                .create()
                .mapping()
                .id("adres_kod_kraju")
                .name("Adres_Kod_kraju")
                .create()
                .mapping()
                .id("adres_kod_pocztowy")
                .name("Adres_Kod_pocztowy")
                .create()
                .mapping()
                .id("adres_miejscowosc")
                .name("Adres_Miejscowość")
                .create()
                .mapping()
                .id("adres_nr_domu")
                .name("Adres_Nr_domu")
                .create()
                .mapping()
                .id("adres_nr_lokalu")
                .name("Adres_Nr_lokalu")
                .create()
                .mapping()
                .id("adres_poczta")
                .name("Adres_Poczta")
                .create()
                .mapping()
                .id("adres_ulica")
                .name("Adres_Ulica")
                .create()
                .mapping()
                .id("adres_wojewodztwo")
                .name("Adres_Wojewodztwo")
                .create()
                .mapping()
                .id("adres_korespondecyjny_faks")
                .name("AdresKorespodencyjny_Faks")
                .create()
                .mapping()
                .id("adres_korespondecyjny_gmina")
                .name("AdresKorespodencyjny_Gmina")
                .create()
                .mapping()
                .id("adres_korespondecyjny_kod_kraju")
                .name("AdresKorespodencyjny_Kod_kraju")
                .create()
                .mapping()
                .id("adres_korespondecyjny_kod_pocztowy")
                .name("AdresKorespodencyjny_Kod_pocztowy")
                .create()
                .mapping()
                .id("adres_korespondecyjny_miejscowosc")
                .name("AdresKorespodencyjnyMiejscowość")
                .create()
                .mapping()
                .id("adres_korespondecyjny_nr_domu")
                .name("AdresKorespodencyjny_Nr_domu")
                .create()
                .mapping()
                .id("adres_korespondecyjny_nr_lokalu")
                .name("AdresKorespodencyjny_Nr_lokalu")
                .create()
                .mapping()
                .id("adres_korespondecyjny_poczta")
                .name("AdresKorespodencyjny_Poczta")
                .create()
                .mapping()
                .id("adres_korespondecyjny_ulica")
                .name("AdresKorespodencyjny_Ulica")
                .create()
                .mapping()
                .id("adres_korespondecyjny_wojewodztwo")
                .name("AdresKorespodencyjny_Wojewodztwo")
                .create()
                .enableCustomMappings();
    }

    /**
     * Runs one search against the service for the given parameters and fills result with the
     * processed rows and their total. When the response is null or not successful, result is left
     * untouched. Any exception is logged by its message and rethrown.
     */
    public void data(
            final ComponentQueryData queryData,
            final DataChooserResult result,
            final ActivityContextMap contextMap,
            final DataChooserContext dcContext,
            final @Param String[] filterBy,
            final @Param String sortBy,
            final @Param String sortDirection,
            final @Param String euvat,
            final @Param String kod,
            final @Param String miejscowosc,
            final @Param String nazwa,
            final @Param String pesel,
            final @Param String configId) throws IOException {

        try {
            // Only the five search values go into the service request, each copied as given, null
            // included. filterBy, sortBy and sortDirection are not sent; they are handed to
            // DCUtils with the returned list.
            GetListaKontrahentowParams param = new GetListaKontrahentowParams();
            param.setEuVAT(euvat);
            param.setKod(kod);
            param.setMiejscowosc(miejscowosc);
            param.setNazwa(nazwa);
            param.setPESEL(pesel);

            // The configuration has to be selected before getContractors, because the request
            // object itself carries no config id.
            enovaService.setConfiguration(configId);

            GetResultListaKontrahentow response = enovaService.getContractors(param);

            // A null response or one without success adds no rows and no total to result, so the
            // chooser returns whatever result already held.
            if( response != null && response.getSuccess() ) {

                // Null entries in the contractor list are dropped. Each remaining contractor gets
                // its own new HashMap, so rows share no state.
                List<Map<String, Object>> data = response.getKontrahenci()
                            .stream()
                            .filter(Objects::nonNull)
                            .map(contractor -> {
                                Map<String, Object> map = new HashMap<>();
                                buildContractosMap(contractor, map);
                                return map;
                            }).collect(Collectors.toList());

                        // The whole mapped list goes to DCUtils together with the query data and
                        // the filter and sort parameters. The rows and total it reports
                        // afterwards, not the raw list, are what the chooser returns.
                        DCUtils dcUtils = new DCUtils(data);
                        dcUtils.processData(queryData, filterBy, sortBy, sortDirection);
                        result.setData(dcUtils.getData());
                        result.setTotal(dcUtils.getTotal());

            }

        } catch (Exception e) {
            // Only the message is logged, not the stack trace. The same exception object is
            // rethrown, so the caller sees the original failure.
            log.error(e.getMessage());
            throw e;
        }
    }

    /**
     * Flattens one contractor into map under fixed keys: twelve simple fields, ten address fields,
     * ten correspondence address fields and three payment form fields, 35 keys in all, which is
     * the same set as the 35 mappings declared in definition. Simple fields are copied as
     * returned, so a null getter value is stored as a null entry while the key is still present.
     */
    private void buildContractosMap(KontrahentDTO contractor, Map<String, Object> map) {

        // retrieve simple fields
        map.put("id",contractor.getID());
        map.put("kod",contractor.getKod());
        map.put("blokada_sprzedazy",contractor.getBlokadaSprzedazy());
        map.put("krs",contractor.getKRS());
        map.put("euvat",contractor.getEuVAT());
        map.put("nazwa",contractor.getNazwa());
        map.put("odzial",contractor.getOddzial());
        map.put("pesel",contractor.getPESEL());
        map.put("rachunek_domyslny",contractor.getRachunekDomyslny());
        map.put("regon",contractor.getREGON());
        // The status is stored as its enum constant name, so the row holds text rather than the
        // enum object. getStatusPodmiotu must return a value here, because name() is called on it
        // directly.
        map.put("status_podmiotu",contractor.getStatusPodmiotu().name());
        map.put("uwagi",contractor.getUwagi());

        //retrieve adres
        AdresDTO adres = contractor.getAdres();
        // A missing address still writes all ten adres_* keys, each as an empty string, so rows
        // without an address keep the same columns as the rest. A present address copies its
        // getters as they are, nulls included.
        boolean isNullObj = (adres == null);
        map.put("adres_faks", isNullObj ? "" : adres.getFaks() );
        map.put("adres_gmina", isNullObj ? "" : adres.getGmina() );
        map.put("adres_kod_kraju", isNullObj ? "" : adres.getKodKraju() );
        map.put("adres_kod_pocztowy", isNullObj ? "" : adres.getKodPocztowyS() );
        map.put("adres_miejscowosc", isNullObj ? "" : adres.getMiejscowosc() );
        map.put("adres_nr_domu", isNullObj ? "" : adres.getNrDomu() );
        map.put("adres_nr_lokalu", isNullObj ? "" : adres.getNrLokalu() );
        map.put("adres_poczta", isNullObj ? "" : adres.getPoczta() );
        map.put("adres_ulica", isNullObj ? "" : adres.getUlica() );
        map.put("adres_wojewodztwo", isNullObj ? "" : adres.getWojewodztwo() );

        //retrieve correspondence adres
        AdresDTO adresKorespondencyjny = contractor.getAdresKorespondencyjny();
        // The flag is reused for the correspondence address, with the same empty-string fallback
        // for each of its ten keys.
        isNullObj = (adresKorespondencyjny == null);
        map.put("adres_korespondecyjny_faks", isNullObj ? "" : adresKorespondencyjny.getFaks() );
        map.put("adres_korespondecyjny_gmina", isNullObj ? "" : adresKorespondencyjny.getGmina() );
        map.put("adres_korespondecyjny_kod_kraju", isNullObj ? "" : adresKorespondencyjny.getKodKraju() );
        map.put("adres_korespondecyjny_kod_pocztowy", isNullObj ? "" : adresKorespondencyjny.getKodPocztowyS() );
        map.put("adres_korespondecyjny_miejscowosc", isNullObj ? "" : adresKorespondencyjny.getMiejscowosc() );
        map.put("adres_korespondecyjny_nr_domu", isNullObj ? "" : adresKorespondencyjny.getNrDomu() );
        map.put("adres_korespondecyjny_nr_lokalu", isNullObj ? "" : adresKorespondencyjny.getNrLokalu() );
        map.put("adres_korespondecyjny_poczta", isNullObj ? "" : adresKorespondencyjny.getPoczta() );
        map.put("adres_korespondecyjny_ulica", isNullObj ? "" : adresKorespondencyjny.getUlica() );
        map.put("adres_korespondecyjny_wojewodztwo", isNullObj ? "" : adresKorespondencyjny.getWojewodztwo() );

        //retrieve forma platnosci
        FormaPlatnosciDTO payment = contractor.getFormaPlatnosci();
        // A missing payment form writes empty strings for its three keys. A column can therefore
        // hold a string in one row and whatever the payment getters return in another.
        isNullObj = (payment == null);
        map.put("forma_platnosci_blokada", isNullObj ? "" : payment.getBlokada() );
        map.put("forma_platnosci_nazwa", isNullObj ? "" : payment.getNazwa() );
        map.put("forma_platnosci_termin_dni", isNullObj ? "" : payment.getTerminDni() );

    }

}
