/*
 * Registers a workflow application that collects an accounting document's data from task
 * parameters and passes it to AlgorythmDB for the database work. definition declares the
 * application's id, category, icon and a long list of typed parameters. execute reads those same
 * parameter ids and copies the values into a single FormData. It then opens two databases by
 * alias, builds an AlgorythmDB from the data, the databases and the numbering service, stores
 * FormData's document number in the output variable, and calls process(). Optional values pass
 * through assignIfNotNull, so absent ones leave FormData untouched, and any exception is rethrown
 * as a RuntimeException.
 */
package com.valdador.plugin.symfonia.intergration.autotask;

import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.database.Database;
import com.valdador.plugin.symfonia.intergration.algorythm.AlgorythmDB;
import com.valdador.plugin.symfonia.intergration.algorythm.FormData;
import com.valdador.plugin.symfonia.intergration.categories.Categories;
import com.valdador.plugin.symfonia.intergration.dbexplorer.DatabaseService;
import com.valdador.plugin.symfonia.intergration.services.SYS_NUMDOK_Service;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@ComponentsFormScript(value="scripts/dynamic-pwe/export-c2fk.js")
public class ExportC2FK {
    /**
     * Shared static logger; execute writes only debug messages through it, so nothing appears
     * unless debug logging is enabled for this class.
     */
    public static Logger log = Logger.getLogger(ExportC2FK.class);
    /**
     * Injected by Spring; execute uses it to build a DatabaseService for each of the two database
     * aliases.
     */
    @Autowired
    DatabaseExplorer dbExplorer;

    /**
     * Injected by Spring and handed unchanged to AlgorythmDB, which receives it alongside the two
     * databases.
     */
    @Autowired
    SYS_NUMDOK_Service sysNumDocService;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // Most name and description values are message keys rather than display text; a few
        // parameters use literal text instead, and those are shown as written.
        builder
                .id("export-c2fk")
                .name("Export C2FK BSC")
                .description("autotask.export-c2fk.desc")
                .category(new Category[]{Categories.C2FK})
                .icon(SilkIconPack.COMPUTER)
                .parameter().id("skrotdokumentu").name("autotask.export-c2fk.param.skrotdokumentu.name").description("autotask.export-c2fk.param.skrotdokumentu.desc").type(Types.STRING).create()
                .parameter().id("identifikatorkontrahenta").name("autotask.export-c2fk.param.identifikatorkontrahenta.name").description("autotask.export-c2fk.param.identifikatorkontrahenta.desc").type(Types.INTEGER).create()
                .parameter().id("nazwadokumentu").name("autotask.export-c2fk.param.nazwadokumentu.name").description("autotask.export-c2fk.param.nazwadokumentu.desc").type(Types.STRING).optional().create()
                .parameter().id("tresc").name("autotask.export-c2fk.param.tresc.name").description("autotask.export-c2fk.param.tresc.desc").type(Types.STRING).optional().create()
                .parameter().id("sygnatura").name("Sygnatura Dokumentu").description("autotask.export-c2fk.param.sygnatura.desc").type(Types.STRING).create()
                .parameter().id("datawprowadzeniedok").name("autotask.export-c2fk.param.datawprowadzeniedok.name").description("autotask.export-c2fk.param.datawprowadzeniedok.desc").type(Types.DATE).create()
                .parameter().id("datadokumentu").name("autotask.export-c2fk.param.datadokumentu.name").description("autotask.export-c2fk.param.datadokumentu.desc").type(Types.DATE).optional().create()
                .parameter().id("dataoperacjigospodarczej").name("autotask.export-c2fk.param.dataoperacjigospodarczej.name").description("autotask.export-c2fk.param.dataoperacjigospodarczej.desc").type(Types.DATE).optional().create()
                .parameter().id("datawplywu").name("autotask.export-c2fk.param.datawplywu.name").description("autotask.export-c2fk.param.datawplywu.desc").type(Types.DATE).create()
                .parameter().id("kwotadokumentuwpln").name("autotask.export-c2fk.param.kwotadokumentuwpln.name").description("autotask.export-c2fk.param.kwotadokumentuwpln.desc").type(Types.FLOAT).create()
                .parameter().id("kwotadokumentuwwalucie").name("autotask.export-c2fk.param.kwotadokumentuwwalucie.name").description("autotask.export-c2fk.param.kwotadokumentuwwalucie.desc").type(Types.FLOAT).create()
                .parameter().id("kwotaNetto").name("kwotaNetto").description("kwotaNetto").type(Types.FLOAT).create()
                .parameter().id("kwotaBrutto").name("kwotaBrutto").description("kwotaBrutto").type(Types.FLOAT).create()
                .parameter().id("kwottaNettoWalucie").name("kwottaNettoWalucie").description("kwottaNettoWalucie").type(Types.FLOAT).create()
                .parameter().id("kwotaBruttoWalucie").name("kwotaBruttoWalucie").description("kwotaBruttoWalucie").type(Types.FLOAT).create()
                .parameter().id("walutadokumentu").name("autotask.export-c2fk.param.walutadokumentu.name").description("autotask.export-c2fk.param.walutadokumentu.desc").type(Types.STRING).optional().create()
                .parameter().id("nazwakor").name("autotask.export-c2fk.param.nazwakor.name").description("autotask.export-c2fk.param.nazwakor.desc").type(Types.STRING).optional().create()
                .parameter().id("datadokkor").name("autotask.export-c2fk.param.datadokkor.name").description("autotask.export-c2fk.param.datadokkor.desc").type(Types.DATE).optional().create()
                .parameter().id("terminplatnosci").name("autotask.export-c2fk.param.terminplatnosci.name").description("autotask.export-c2fk.param.terminplatnosci.desc").type(Types.DATE).create()
                .parameter().id("kontosymfonia").name("autotask.export-c2fk.param.kontosymfonia.name").description("autotask.export-c2fk.param.kontosymfonia.desc").type(Types.STRING_ARRAY).create()
                .parameter().id("mpksymfonia").name("autotask.export-c2fk.param.mpksymfonia.name").description("autotask.export-c2fk.param.mpksymfonia.name").type(Types.STRING_ARRAY).optional().create()
                .parameter().id("kwotaczastkowa").name("autotask.export-c2fk.param.kwotaczastkowa.name").description("autotask.export-c2fk.param.kwotaczastkowa.desc").type(Types.FLOAT_ARRAY).create()
                .parameter().id("kwotawwalucieczastkowa").name("autotask.export-c2fk.param.kwotawwalucieczastkowa.name").description("autotask.export-c2fk.param.kwotawwalucieczastkowa.desc").type(Types.FLOAT_ARRAY).optional().create()
                .parameter().id("kwotaVatCzastkowy").name("Kwota Vat czastkowa").description("autotask.export-c2fk.param.kwotaVatCzastkowy.desc").type(Types.FLOAT_ARRAY).create()
                .parameter().id("wKwotaVatCzastkowy").name("Kwota Vat czastkowaw  walucie").type(Types.FLOAT_ARRAY).optional().create()
                .parameter().id("opisCzastkowy").name("Opis pozycji").description("autotask.export-c2fk.param.opisCzastkowy.desc").type(Types.STRING_ARRAY).optional().create()
                .parameter().id("zapisrownoleglydla4").name("autotask.export-c2fk.param.zapisrownoleglydla4.name").description("autotask.export-c2fk.param.zapisrownoleglydla4.desc").type(Types.INTEGER).create()
                .parameter().id("zapisrownoleglydla5").name("autotask.export-c2fk.param.zapisrownoleglydla5.name").description("autotask.export-c2fk.param.zapisrownoleglydla5.desc").type(Types.INTEGER).create()
                .parameter().id("konto201").name("autotask.export-c2fk.param.konto201.name").description("autotask.export-c2fk.param.konto201.desc").type(Types.STRING).create()
                .parameter().id("konto221").name("konto221").description("autotask.export-c2fk.param.konto221.desc").type(Types.STRING).create()
                .parameter().id("vatCzastkowy").name("autotask.export-c2fk.param.vatCzastkowy.name").description("autotask.export-c2fk.param.vatCzastkowy.desc").type(Types.FLOAT_ARRAY).create()
                .parameter().id("vatStawkaCzastkowy").name("autotask.export-c2fk.param.vatStawkaCzastkowy.name").description("autotask.export-c2fk.param.vatStawkaCzastkowy.desc").type(Types.FLOAT_ARRAY).create()
                .parameter().id("documentNOT").name("Dokument NOT").description("Tak- wyłącza zapis kont 201 i rejestru VAT").type(Types.BOOLEAN).defaultValue(false).create()
                .parameter().id("rejId").name("autotask.export-c2fk.param.rejId.name").description("autotask.export-c2fk.param.rejId.desc").type(Types.INTEGER).create()
                .parameter().id("konto490").name("autotask.export-c2fk.param.konto490.name").description("autotask.export-c2fk.param.konto490.desc").type(Types.STRING).optional().create()
                .parameter().id("alias-db").name("autotask.export-c2fk.param.alias-db.name").description("autotask.export-c2fk.param.alias-db.desc").type(Types.STRING).create()
                .parameter().id("alias-plusworkflow").name("autotask.export-c2fk.param.alias-plusworkflow.name").description("autotask.export-c2fk.param.alias-plusworkflow.desc").type(Types.STRING).defaultValue("PlusWorkflow").create()
                .parameter().id("tablenamerokid").name("autotask.export-c2fk.param.tablenamerokid.name").description("autotask.export-c2fk.param.tablenamerokid.desc").type(Types.STRING).create()
                .parameter().id("rokksiegowania").name("autotask.export-c2fk.param.rokksiegowania.name").description("autotask.export-c2fk.param.rokksiegowania.desc").type(Types.INTEGER).create()
                .parameter().id("autoprocedura").name("autotask.export-c2fk.param.autoprocedura.name").description("autotask.export-c2fk.param.autoprocedura.desc").type(Types.BOOLEAN).defaultValue(false).create()
                .parameter().id("okresVat").name("okres dla RejVat").description("autotask.export-c2fk.param.okresVat.desc").type(Types.DATE).create()
                .parameter().id("numerdocumentu").name("Nadany numer dokumentu").description("Zmienna do zapisu").type(Types.VARIABLE).create()
                .parameter().id("grupowaniePoKontoSymfonia").name("Grupowanie po Konto Symfonia").defaultValue(false).type(Types.BOOLEAN).create()
                .parameter().id("zapisRownolegly").name("Zapis równoległy").defaultValue(true).type(Types.BOOLEAN).create()
        .parameter().id("mppFlags").name("autotask.export-c2fk.param.mppFlags.name").description("autotask.export-c2fk.param.mppFlags.desc").type(Types.INTEGER).optional().create()
                .parameter().id("kontoPlatnosci").name("autotask.export-c2fk.param.kontoPlatnosci.name").description("autotask.export-c2fk.param.kontoPlatnosci.desc").type(Types.STRING).optional().create()
                .parameter().id("daneKh").name("autotask.export-c2fk.param.daneKh.name").description("autotask.export-c2fk.param.daneKh.desc").type(Types.INTEGER).optional().create()
                .parameter().id("khNazwa").name("autotask.export-c2fk.param.khNazwa.name").description("autotask.export-c2fk.param.khNazwa.desc").type(Types.STRING).optional().create()
                .parameter().id("khNip").name("autotask.export-c2fk.param.khNip.name").description("autotask.export-c2fk.param.khNip.desc").type(Types.STRING).optional().create()
                .parameter().id("khKraj").name("autotask.export-c2fk.param.khKraj.name").description("autotask.export-c2fk.param.khKraj.desc").type(Types.STRING).optional().create()
                .parameter().id("khMiejscowosc").name("autotask.export-c2fk.param.khMiejscowosc.name").description("autotask.export-c2fk.param.khMiejscowosc.desc").type(Types.STRING).optional().create()
                .parameter().id("khUlica").name("autotask.export-c2fk.param.khUlica.name").description("autotask.export-c2fk.param.khUlica.desc").type(Types.STRING).optional().create()
                .parameter().id("khDom").name("autotask.export-c2fk.param.khDom.name").description("autotask.export-c2fk.param.khDom.desc").type(Types.STRING).optional().create()
                .parameter().id("khLokal").name("autotask.export-c2fk.param.khLokal.name").description("autotask.export-c2fk.param.khLokal.desc").type(Types.STRING).optional().create()
                .parameter().id("khKodPocztowy").name("autotask.export-c2fk.param.khKodPocztowy.name").description("autotask.export-c2fk.param.khKodPocztowy.desc").type(Types.STRING).optional().create()
                .parameter().id("khPoczta").name("autotask.export-c2fk.param.khPoczta.name").description("autotask.export-c2fk.param.khPoczta.desc").type(Types.STRING).optional().create()
                .parameter().id("znacznik").name("autotask.export-c2fk.param.znacznik.name").description("autotask.export-c2fk.param.znacznik.desc").type(Types.INTEGER).optional().create()
                .parameter().id("kursCitPit").name("autotask.export-c2fk.param.kursCitPit.name").description("autotask.export-c2fk.param.kursCitPit.desc").type(Types.FLOAT).optional().create()
                .parameter().id("kursVat").name("autotask.export-c2fk.param.kursVat.name").description("autotask.export-c2fk.param.kursVat.desc").type(Types.FLOAT).optional().create()
                .parameter().id("dataOdprawy").name("autotask.export-c2fk.param.dataOdprawy.name").description("autotask.export-c2fk.param.dataOdprawy.desc").type(Types.DATETIME).optional().create()
                .parameter().id("numerKsef").name("autotask.export-c2fk.param.numerKsef.name").description("autotask.export-c2fk.param.numerKsef.desc").type(Types.STRING).optional().create()
                .parameter().id("dataWystawieniaKsef").name("autotask.export-c2fk.param.dataWystawieniaKsef.name").description("autotask.export-c2fk.param.dataWystawieniaKsef.desc").type(Types.DATETIME).optional().create()
                .parameter().id("pochodzenie").name("autotask.export-c2fk.param.pochodzenie.name").description("autotask.export-c2fk.param.pochodzenie.desc").type(Types.STRING).optional().create()
                .parameter().id("znacznikTran").name("autotask.export-c2fk.param.znacznikTran.name").description("autotask.export-c2fk.param.znacznikTran.desc").type(Types.INTEGER).optional().create()
                .parameter().id("guidEarch").name("autotask.export-c2fk.param.guidEarch.name").description("autotask.export-c2fk.param.guidEarch.desc").type(Types.STRING).optional().create()
                .parameter().id("numerKsefKor").name("autotask.export-c2fk.param.numerKsefKor.name").description("autotask.export-c2fk.param.numerKsefKor.desc").type(Types.STRING).optional().create()
                .parameter().id("atrJpkV7").name("autotask.export-c2fk.param.atrJpkV7.name").description("autotask.export-c2fk.param.atrJpkV7.desc").type(Types.STRING).optional().create()
                .parameter().id("krajDostawy").name("autotask.export-c2fk.param.krajDostawy.name").description("autotask.export-c2fk.param.krajDostawy.desc").type(Types.STRING).optional().create()
                .parameter().id("krajWysylki").name("autotask.export-c2fk.param.krajWysylki.name").description("autotask.export-c2fk.param.krajWysylki.desc").type(Types.STRING).optional().create()
                .parameter().id("rodzajDostawy").name("autotask.export-c2fk.param.rodzajDostawy.name").description("autotask.export-c2fk.param.rodzajDostawy.desc").type(Types.INTEGER).optional().create()
                .parameter().id("korektaOSS").name("autotask.export-c2fk.param.korektaOSS.name").description("autotask.export-c2fk.param.korektaOSS.desc").type(Types.DATETIME).optional().create()
                .parameter().id("terminPlatnosciZapisy").name("autotask.export-c2fk.param.terminPlatnosciZapisy.name").description("autotask.export-c2fk.param.terminPlatnosciZapisy.desc").type(Types.DATETIME).optional().create()
                .parameter().id("wymiar01").name("autotask.export-c2fk.param.wymiar01.name").description("autotask.export-c2fk.param.wymiar01.desc").type(Types.STRING).optional().create()
                .parameter().id("wymiar02").name("autotask.export-c2fk.param.wymiar02.name").description("autotask.export-c2fk.param.wymiar02.desc").type(Types.STRING).optional().create()
                .parameter().id("wymiar03").name("autotask.export-c2fk.param.wymiar03.name").description("autotask.export-c2fk.param.wymiar03.desc").type(Types.STRING).optional().create()
                .parameter().id("wymiar04").name("autotask.export-c2fk.param.wymiar04.name").description("autotask.export-c2fk.param.wymiar04.desc").type(Types.STRING).optional().create()
                .parameter().id("wymiar05").name("autotask.export-c2fk.param.wymiar05.name").description("autotask.export-c2fk.param.wymiar05.desc").type(Types.STRING).optional().create()
                .parameter().id("wymiar06").name("autotask.export-c2fk.param.wymiar06.name").description("autotask.export-c2fk.param.wymiar06.desc").type(Types.STRING).optional().create()
                .parameter().id("wymiar07").name("autotask.export-c2fk.param.wymiar07.name").description("autotask.export-c2fk.param.wymiar07.desc").type(Types.STRING).optional().create()
                .parameter().id("wymiar08").name("autotask.export-c2fk.param.wymiar08.name").description("autotask.export-c2fk.param.wymiar08.desc").type(Types.STRING).optional().create()
                .parameter().id("wymiar09").name("autotask.export-c2fk.param.wymiar09.name").description("autotask.export-c2fk.param.wymiar09.desc").type(Types.STRING).optional().create()
                .parameter().id("wymiar10").name("autotask.export-c2fk.param.wymiar10.name").description("autotask.export-c2fk.param.wymiar10.desc").type(Types.STRING).optional().create()
                .parameter().id("kurs").name("autotask.export-c2fk.param.kurs.name").description("autotask.export-c2fk.param.kurs.desc").type(Types.FLOAT).optional().create()
                .parameter().id("znacznikTranZapisy").name("autotask.export-c2fk.param.znacznikTranZapisy.name").description("autotask.export-c2fk.param.znacznikTranZapisy.desc").type(Types.INTEGER).optional().create()
                .parameter().id("kontoPlatnosciZapisy").name("autotask.export-c2fk.param.kontoPlatnosciZapisy.name").description("autotask.export-c2fk.param.kontoPlatnosciZapisy.desc").type(Types.STRING).optional().create();

    }


    /**
     * The suppression covers the casts of values returned by parameters.get to the requested
     * types.
     */
    @SuppressWarnings("unchecked")
    public void execute(Parameters parameters, @Param("numerdocumentu") Variable nrDoc, ApplicationContext appContext) {
        // A new FormData is created for every run and is the only carrier of input into
        // AlgorythmDB, so every field the algorithm needs has to be set before the constructor
        // call below.
        FormData formData = new FormData();
        log.debug("AutoTask:\t ExportC2FK");
        // Everything from reading parameters to process() runs inside this try. A missing required
        // value or a database failure therefore ends in the single catch at the bottom.
        try {
            log.debug("Read parameters from Form");

            // Required parameters are read with a plain cast and no null check. A missing String,
            // date or number is stored as null in FormData and only matters later, when the
            // algorithm uses it.
            formData.setTableNameRokID((String) parameters.get("tablenamerokid", String.class));
            formData.setIdentyfikatorKontrahenta((Integer) parameters.get("identifikatorkontrahenta", Integer.class));
            formData.setNazwaDokumentu((String) parameters.get("nazwadokumentu", String.class));
            formData.setTresc((String) parameters.get("tresc", String.class));
            // DATE parameters are read as Joda LocalDate values, which carry a day with no time or
            // zone.
            formData.setDataWrowadzeniaDokumentu((LocalDate) parameters.get("datawprowadzeniedok", LocalDate.class));

            formData.setDataDokumentu( (LocalDate) parameters.get("datadokumentu", LocalDate.class));

            formData.setDataOperacjiGospodarczej( (LocalDate)parameters.get("dataoperacjigospodarczej", LocalDate.class));

            formData.setDataWplywu((LocalDate) parameters.get("datawplywu", LocalDate.class));
            // FLOAT parameters are requested as Double, so amounts keep double precision inside
            // FormData.
            formData.setKwotaDokumentuWPLN((Double) parameters.get("kwotadokumentuwpln", Double.class));
            formData.setKwotaDokumentuWWalucie((Double) parameters.get("kwotadokumentuwwalucie", Double.class));
            // A blank currency is normalised to null so that later code sees a single "no
            // currency" value. For example, "" and "  " both become null, while "EUR" is kept as
            // is.
            String waluta = (String) parameters.get("walutadokumentu", String.class);
            formData.setWaluta(StringUtils.isBlank(waluta) ? null : waluta);
            formData.setNazwaKor((String) parameters.get("nazwakor", String.class));
            // The parameter is fetched twice, once for the null test and once for the cast. The
            // result is the same as a plain cast: an absent date yields null.
            formData.setDataDokumentuKorygowanego((parameters.get("datadokkor", LocalDate.class)) != null ? (LocalDate)parameters.get("datadokkor", LocalDate.class) : null);
            // Same pattern as the line above. The payment due date is declared as required, but an
            // absent value still becomes null here instead of raising an error.
            formData.setTerminPlatnosci((parameters.get("terminplatnosci", LocalDate.class)) != null ? (LocalDate)parameters.get("terminplatnosci", LocalDate.class) : null);

            formData.setSkrotDokumentu((String) parameters.get("skrotdokumentu", String.class));
            formData.setSygnatura((String) parameters.get("sygnatura", String.class));
            // The settlement type is always 1 here; no parameter controls it.
            formData.setTypRozrachunkuDokumenty((short) 1);
            // The Integer is unboxed and narrowed to short. If the parameter is absent, the
            // unboxing throws a NullPointerException, which the catch below wraps. Values outside
            // -32768..32767 wrap around; for example, 40000 becomes -25536.
            formData.setZapsisRwonoleglyDla4(((Integer) parameters.get("zapisrownoleglydla4", Integer.class)).shortValue());
            formData.setZapsisRwonoleglyDla5(((Integer) parameters.get("zapisrownoleglydla5", Integer.class)).shortValue());
            // Array parameters are stored as the arrays that parameters.get returns. Their lengths
            // are not compared with each other here.
            formData.setKontoSymfonia((String[]) parameters.get("kontosymfonia", String[].class));
            formData.setKwotaNetto((Double) parameters.get("kwotaNetto", Double.class));
            formData.setKwotaBrutto((Double) parameters.get("kwotaBrutto", Double.class));
            formData.setKwotaNettoWalucie((Double) parameters.get("kwottaNettoWalucie", Double.class));
            formData.setKwotaBruttoWalucie((Double) parameters.get("kwotaBruttoWalucie", Double.class));
            // The optional arrays (mpksymfonia, kwotawwalucieczastkowa, wKwotaVatCzastkowy,
            // opisCzastkowy) may be stored as null when not supplied.
            formData.setMpkSymfonia((String[]) parameters.get("mpksymfonia", String[].class));
            formData.setKwotaCzastkowa((Double[]) parameters.get("kwotaczastkowa", Double[].class));
            formData.setKwotaWWalucieCzastkowa((Double[]) parameters.get("kwotawwalucieczastkowa", Double[].class));
            // The parameter id kwotaVatCzastkowy feeds setVatCzastkowy and wKwotaVatCzastkowy
            // feeds setWVatCzastkowy, so parameter ids and setter names do not line up one to one.
            formData.setVatCzastkowy((Double[]) parameters.get("kwotaVatCzastkowy", Double[].class));
            formData.setWVatCzastkowy((Double[]) parameters.get("wKwotaVatCzastkowy", Double[].class));
            formData.setOpis((String[]) parameters.get("opisCzastkowy", String[].class));
            // The okresVat date supplies FormData's period through setOkres.
            formData.setOkres((LocalDate) parameters.get("okresVat", LocalDate.class));
            formData.setKonto201((String) parameters.get("konto201", String.class));
            formData.setKonto221((String) parameters.get("konto221", String.class));
            // The konto221 list is set to null explicitly on every run; only the single konto221
            // value above comes from parameters.
            formData.setKonto221Lista(null);
            // Like the currency, a blank konto490 is turned into null; for example, " " becomes
            // null.
            String konto490 = (String) parameters.get("konto490", String.class);
            formData.setKonto490(StringUtils.isBlank(konto490) ? null : konto490);
            // The Boolean flags are cast without unboxing, so a null would be stored as null
            // rather than throwing. Their declared defaults normally prevent that.
            formData.setCzyAutoProcedura((Boolean) parameters.get("autoprocedura", Boolean.class));
            formData.setRokKsiegowania((Integer) parameters.get("rokksiegowania", Integer.class));
            // vatStawkaCzastkowy supplies the rates array through setStawki.
            formData.setStawki((Double[]) parameters.get("vatStawkaCzastkowy", Double[].class));
            formData.setRejId((Integer) parameters.get("rejId", Integer.class));
            // The running process id comes from the application context rather than from a
            // parameter, which ties the FormData to the current workflow process.
            formData.setProcessId(appContext.getProcessId());
            formData.setGrupowaniePoKontoSymfonia((Boolean) parameters.get("grupowaniePoKontoSymfonia", Boolean.class));
            formData.setDocumentNOT((Boolean) parameters.get("documentNOT", Boolean.class));
            formData.setZapisRownolegly((Boolean) parameters.get("zapisRownolegly", Boolean.class));

            // Optional fields: only set when a value was supplied

            assignIfNotNull(formData::setMppFlags, parameters.get("mppFlags", Integer.class), Integer::shortValue);
            // val -> val is an identity converter. It is needed because assignIfNotNull always
            // takes a converter, even when the setter accepts the parameter's type unchanged.
            assignIfNotNull(formData::setKontoPlatnosci, parameters.get("kontoPlatnosci", String.class), val -> val);

            // The contractor fields that follow are copied only when supplied. FormData therefore
            // keeps its own defaults for any contractor detail the workflow leaves empty.
            assignIfNotNull(formData::setDaneKh, parameters.get("daneKh", Integer.class), val -> val);
            assignIfNotNull(formData::setKhNazwa, parameters.get("khNazwa", String.class), val -> val);
            assignIfNotNull(formData::setKhNip, parameters.get("khNip", String.class), val -> val);
            assignIfNotNull(formData::setKhKraj, parameters.get("khKraj", String.class), val -> val);
            assignIfNotNull(formData::setKhMiejscowosc, parameters.get("khMiejscowosc", String.class), val -> val);
            assignIfNotNull(formData::setKhUlica, parameters.get("khUlica", String.class), val -> val);
            assignIfNotNull(formData::setKhDom, parameters.get("khDom", String.class), val -> val);
            assignIfNotNull(formData::setKhLokal, parameters.get("khLokal", String.class), val -> val);
            assignIfNotNull(formData::setKhKodPocztowy, parameters.get("khKodPocztowy", String.class), val -> val);
            assignIfNotNull(formData::setKhPoczta, parameters.get("khPoczta", String.class), val -> val);

            assignIfNotNull(formData::setZnacznik, parameters.get("znacznik", Integer.class), val -> val);
            assignIfNotNull(formData::setKursCitPit, parameters.get("kursCitPit", Double.class), val -> val);
            assignIfNotNull(formData::setKursVat, parameters.get("kursVat", Double.class), val -> val);
            // Unlike the required dates above, this optional date is converted to a Joda DateTime
            // at midnight before it is stored, because this setter takes a DateTime.
            assignIfNotNull(formData::setDataOdprawy, parameters.get("dataOdprawy", LocalDate.class), this::convertLocalDateToDateTime);
            assignIfNotNull(formData::setNumerKsef, parameters.get("numerKsef", String.class), val -> val);
            assignIfNotNull(formData::setDataWystawieniaKsef, parameters.get("dataWystawieniaKsef", LocalDate.class), this::convertLocalDateToDateTime);
            assignIfNotNull(formData::setPochodzenie, parameters.get("pochodzenie", String.class), val -> val);
            assignIfNotNull(formData::setZnacznikTran, parameters.get("znacznikTran", Integer.class), val -> val);
            assignIfNotNull(formData::setGuidEarch, parameters.get("guidEarch", String.class), val -> val);
            assignIfNotNull(formData::setNumerKsefKor, parameters.get("numerKsefKor", String.class), val -> val);
            assignIfNotNull(formData::setAtrJpkV7, parameters.get("atrJpkV7", String.class), val -> val);
            assignIfNotNull(formData::setKrajDostawy, parameters.get("krajDostawy", String.class), val -> val);
            assignIfNotNull(formData::setKrajWysylki, parameters.get("krajWysylki", String.class), val -> val);
            // As with mppFlags, the delivery kind is narrowed from Integer to short before it is
            // stored.
            assignIfNotNull(formData::setRodzajDostawy, parameters.get("rodzajDostawy", Integer.class), Integer::shortValue);
            // Both of these optional dates go through the same midnight conversion as dataOdprawy.
            assignIfNotNull(formData::setKorektaOSS, parameters.get("korektaOSS", LocalDate.class), this::convertLocalDateToDateTime);
            assignIfNotNull(formData::setTerminPlatnosciZapisy, parameters.get("terminPlatnosciZapisy", LocalDate.class), this::convertLocalDateToDateTime);
            // The ten wymiar values are optional Strings copied as is, including empty strings,
            // since only null is filtered out.
            assignIfNotNull(formData::setWymiar01, parameters.get("wymiar01", String.class), val -> val);
            assignIfNotNull(formData::setWymiar02, parameters.get("wymiar02", String.class), val -> val);
            assignIfNotNull(formData::setWymiar03, parameters.get("wymiar03", String.class), val -> val);
            assignIfNotNull(formData::setWymiar04, parameters.get("wymiar04", String.class), val -> val);
            assignIfNotNull(formData::setWymiar05, parameters.get("wymiar05", String.class), val -> val);
            assignIfNotNull(formData::setWymiar06, parameters.get("wymiar06", String.class), val -> val);
            assignIfNotNull(formData::setWymiar07, parameters.get("wymiar07", String.class), val -> val);
            assignIfNotNull(formData::setWymiar08, parameters.get("wymiar08", String.class), val -> val);
            assignIfNotNull(formData::setWymiar09, parameters.get("wymiar09", String.class), val -> val);
            assignIfNotNull(formData::setWymiar10, parameters.get("wymiar10", String.class), val -> val);
            assignIfNotNull(formData::setKurs, parameters.get("kurs", Double.class), val -> val);
            assignIfNotNull(formData::setZnacznikTranZapisy, parameters.get("znacznikTranZapisy", Integer.class), val -> val);
            assignIfNotNull(formData::setKontoPlatnosciZapisy, parameters.get("kontoPlatnosciZapisy", String.class), val -> val);

            // FormData's toString output is logged at debug level, which records the full input of
            // this run before any database work starts.
            log.debug(formData.toString());
            log.debug("Prepare connection to DB");
            // The workflow system's own database is opened under alias-plusworkflow, whose
            // declared default is "PlusWorkflow". The target database comes from the required
            // alias-db parameter.
            DatabaseService dbServiceSystem = new DatabaseService(dbExplorer, (String) parameters.get("alias-plusworkflow", String.class));
            DatabaseService dbService = new DatabaseService(dbExplorer, (String) parameters.get("alias-db", String.class));
            // Both Database handles are obtained before the algorithm is built, so a bad alias
            // fails here, before anything is numbered or written.
            Database db = dbService.getDatabase();
            Database dbSystem = dbServiceSystem.getDatabase();
            log.debug("Start Algorytm");

            // AlgorythmDB receives the filled FormData, the target database first, then the system
            // database, then the numbering service; the argument order matters because both
            // databases have the same type.
            AlgorythmDB algorythm = new AlgorythmDB(formData, db, dbSystem, sysNumDocService);
            // The document number is read right after AlgorythmDB is constructed and before
            // process() runs.
            log.debug(formData.getNumerDokumentu());
            // The number is written to the workflow variable before process() is called. If
            // getNumerDokumentu returns null here, intValue throws and process() is never reached.
            nrDoc.setValue(formData.getNumerDokumentu().intValue());
            // process() performs the algorithm's work using the data and connections given to its
            // constructor; execute does nothing with its outcome beyond logging the end message.
            algorythm.process();

            log.debug("End AutoTask ExportC2FK");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Joda's toDateTime(LocalTime) places the day at 00:00:00.000 in the JVM's default time zone.
     * The same day can therefore map to a different instant on servers with different zone
     * settings. The method returns null for null input.
     */
    private DateTime convertLocalDateToDateTime(LocalDate value) {
        return value != null ? value.toDateTime(new LocalTime(0, 0, 0)) : null;
    }

    /**
     * Applies converter and then setter only when value is non-null, so a setter is never called
     * with null and the FormData field keeps whatever it held before. T is the parameter's type
     * and R is the setter's type. For example, with mppFlags = 5 this calls setMppFlags((short)
     * 5), and with no mppFlags it calls nothing.
     */
    private <T, R> void assignIfNotNull(Consumer<R> setter, T value, Function<T, R> converter) {
        if (value != null) {
            // The converter runs only inside the null check, so converters such as
            // Integer::shortValue never have to handle null themselves.
            setter.accept(converter.apply(value));
        }
    }

}
