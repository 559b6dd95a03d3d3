/*
 * Builds a JPK_FA invoice XML file from workflow process data and can store it in the document
 * archive. The platform calls definition to register the application and its parameters, then
 * calls execute for each run. execute chooses the output path, and buildJPK_FA assembles the
 * header and subject from parameters and asks InvoiceFinder for invoice processes in the date
 * range. buildInvoice then turns each process's variables into an Invoice with rows, and for
 * corrections it adds negated rows taken from the corrected invoice's process; chooseVAT maps the
 * rate symbols in both cases. The parameters whose ids begin with "id" hold process variable names
 * (defaults such as data_wystawienia), so every context lookup first resolves the name through
 * parameters.get.
 */
package com.valdador.plugin.jpk.autotask;

import com.valdador.plugin.jpk.categories.Categories;
import com.valdador.plugin.jpk.pojo.Header;
import com.valdador.plugin.jpk.pojo.Invoice;
import com.valdador.plugin.jpk.pojo.InvoiceRow;
import com.valdador.plugin.jpk.pojo.JPK_FA;
import com.valdador.plugin.jpk.pojo.Rates;
import com.valdador.plugin.jpk.pojo.Subject;
import com.valdador.plugin.jpk.pojo.TypeInvoices;
import com.valdador.plugin.jpk.pojo.VAT;
import com.valdador.plugin.jpk.service.InvoiceFinder;
import com.valdador.plugin.jpk.tools.DataConverter;
import com.valdador.plugin.jpk.tools.FormatterJPK;
import com.valdador.plugin.jpk.xml.CreateJPK_FA;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class JPK_FAStocerApp {

    private final static Logger log = LoggerFactory.getLogger(JPK_FAStocerApp.class);

    /**
     * Receives the finished DocumentDefinition in addDocument, which runs only when saveToArchive
     * is true.
     */
    @Autowired
    DocumentService documentService;

    /**
     * Resolves the docClassName parameter to a DocumentClass whose id goes into the archive
     * definition.
     */
    @Autowired
    DocumentClassService documentClassS;

    /**
     * Used in two ways: by date range and NIP to select every invoice for the file, and by invoice
     * number when a correction needs the process of the invoice it corrects.
     */
    @Autowired
    InvoiceFinder invoiceFinder;

    /**
     * Supplies each process's variable map, which is the only source of invoice data in this
     * class.
     */
    @Autowired
    ProcessService processService;

    @Autowired
    ActivityService activityService;

    /**
     * Registers the application id, its message keys, its category and all its parameters in one
     * fluent chain, where each parameter() … create() pair adds one entry. The parameters form
     * groups: output and archive options, the invoice search (process definition, issue-date
     * variable, date range, NIP variable and value), the reporting subject's details for the
     * header, then variable names for invoice fields and for the row arrays. Because the "id"
     * defaults are only variable names, a process that uses other names needs different parameter
     * values, not code changes.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // catalog is optional because execute reads it only when saveToArchive is false; otherwise
        // the JVM temporary directory is used.
        builder
                .id("jpk.jpk_fa.stocer")
                .name("jpk.jpk_fa.stocer.name")
                .description("jpk.jpk_fa.stocer.desc")
                .category(Categories.JPK)
                .parameter()
                .id("saveToArchive")
                .name("jpk.jpk_fa.param.save-to-archive.name")
                .description("jpk.jpk_fa.param.save-to-archive.desc")
                .type(Types.BOOLEAN)
                .defaultValue(true)
                .create()
                .parameter()
                .id("fileName")
                .name("jpk.jpk_fa.param.fileName.name")
                .description("jpk.jpk_fa.param.fileName.desc")
                .type(Types.STRING)
                .defaultValue("JPK_FA.xml")
                .create()
                .parameter()
                .id("catalog")
                .name("jpk.jpk_fa.param.catalog.name")
                .description("jpk.jpk_fa.param.catalog.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("docClassName")
                .name("jpk.jpk_fa.param.docClassName.name")
                .description("jpk.jpk_fa.param.docClassName.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("docDesc")
                .name("jpk.jpk_fa.param.docDesc.name")
                .description("jpk.jpk_fa.param.docDesc.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("attachDoc")
                .name("jpk.jpk_fa.param.attachDoc.name")
                .description("jpk.jpk_fa.param.attachDoc.desc")
                .type(Types.BOOLEAN)
                .optional()
                .defaultValue(true)
                .create()
                // param findInvoice
                .parameter()
                .id("processDefId")
                .name("jpk.jpk_fa.param.processDefId.name")
                .description("jpk.jpk_fa.param.processDefId.desc")
                .type(Types.STRING)
                .defaultValue("proces_faktur")
                .create()
                .parameter()
                .id("idDataWystawienia")
                .name("jpk.jpk_fa.param.idDataWystawienia.name")
                .description("jpk.jpk_fa.param.idDataWystawienia.desc")
                .type(Types.STRING)
                .defaultValue("data_wystawienia")
                .create()
                .parameter()
                .id("dateStart")
                .name("jpk.jpk_fa.param.dateStart.name")
                .description("jpk.jpk_fa.param.dateStart.desc")
                .type(Types.DATE)
                .create()
                .parameter()
                .id("dateEnd")
                .name("jpk.jpk_fa.param.dateEnd.name")
                .description("jpk.jpk_fa.param.dateEnd.desc")
                .type(Types.DATE)
                .create()
                .parameter()
                .id("idNIPInvoice")
                .name("jpk.jpk_fa.param.idNIPInvoice.name")
                .description("jpk.jpk_fa.param.idNIPInvoice.desc")
                .type(Types.STRING)
                .defaultValue("nip_wystawcy")
                .create()
                .parameter()
                .id("nipInvoice")
                .name("jpk.jpk_fa.param.nipInvoice.name")
                .description("jpk.jpk_fa.param.nipInvoice.desc")
                .type(Types.STRING)
                .create()
                //JPK info
                .parameter()
                .id("nipSubject")
                .name("jpk.jpk_fa.param.nipSubject.name")
                .description("jpk.jpk_fa.param.nipSubject.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("kodUrzedu")
                .name("jpk.jpk_fa.param.kodUrzedu.name")
                .description("jpk.jpk_fa.param.kodUrzedu.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("pelnaNazwa")
                .name("jpk.jpk_fa.param.pelnaNazwa.name")
                .description("jpk.jpk_fa.param.pelnaNazwa.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("kodKraju")
                .name("jpk.jpk_fa.param.kodKraju.name")
                .description("jpk.jpk_fa.param.kodKraju.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("wojewodztwo")
                .name("jpk.jpk_fa.param.wojewodztwo.name")
                .description("jpk.jpk_fa.param.wojewodztwo.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("powiat")
                .name("jpk.jpk_fa.param.powiat.name")
                .description("jpk.jpk_fa.param.powiat.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("gmina")
                .name("jpk.jpk_fa.param.gmina.name")
                .description("jpk.jpk_fa.param.gmina.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("nrDomu")
                .name("jpk.jpk_fa.param.nrDomu.name")
                .description("jpk.jpk_fa.param.nrDomu.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("miejscowosc")
                .name("jpk.jpk_fa.param.miejscowosc.name")
                .description("jpk.jpk_fa.param.miejscowosc.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("kodPocztowy")
                .name("jpk.jpk_fa.param.kodPocztowy.name")
                .description("jpk.jpk_fa.param.kodPocztowy.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("poczta")
                .name("jpk.jpk_fa.param.poczta.name")
                .description("jpk.jpk_fa.param.poczta.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("nrLokalu")
                .name("jpk.jpk_fa.param.nrLokalu.name")
                .description("jpk.jpk_fa.param.nrLokalu.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("ulica")
                .name("jpk.jpk_fa.param.ulica.name")
                .description("jpk.jpk_fa.param.ulica.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("REGON")
                .name("jpk.jpk_fa.param.REGON.name")
                .description("jpk.jpk_fa.param.REGON.desc")
                .type(Types.STRING)
                .optional()
                .create()
                //Invoice info
                .parameter()
                .id("idDataKsiegowania")
                .name("jpk.jpk_fa.param.idDataKsiegowania.name")
                .description("jpk.jpk_fa.param.idDataKsiegowania.desc")
                .type(Types.STRING)
                .defaultValue("data_ksiegowania")
                .create()
                .parameter()
                .id("idNrFaktury")
                .name("jpk.jpk_fa.param.idNrFaktury.name")
                .description("jpk.jpk_fa.param.idNrFaktury.desc")
                .type(Types.STRING)
                .defaultValue("numer_faktury")
                .create()
                .parameter()
                .id("idFakturyKorygowanej")
                .name("jpk.jpk_fa.param.idFakturyKorygowanej.name")
                .description("jpk.jpk_fa.param.idFakturyKorygowanej.desc")
                .type(Types.STRING)
                .defaultValue("numer_faktury_korygowan")
                .create()
                .parameter()
                .id("idAdresOdbiorcy")
                .name("jpk.jpk_fa.param.idAdresOdbiorcy.name")
                .description("jpk.jpk_fa.param.idAdresOdbiorcy.desc")
                .type(Types.STRING)
                .defaultValue("adres_odbiorcy")
                .create()
                .parameter()
                .id("idNazwaWystawcy")
                .name("jpk.jpk_fa.param.idNazwaWystawcy.name")
                .description("jpk.jpk_fa.param.idNazwaWystawcy.desc")
                .type(Types.STRING)
                .defaultValue("nazwa_wystawcy")
                .create()
                .parameter()
                .id("idRodzajDokumentu")
                .name("jpk.jpk_fa.param.idRodzajDokumentu.name")
                .description("jpk.jpk_fa.param.idRodzajDokumentu.desc")
                .type(Types.STRING)
                .defaultValue("rodzaj_dokumentu")
                .create()
                .parameter()
                .id("idNazwaOdbiorcy")
                .name("jpk.jpk_fa.param.idNazwaOdbiorcy.name")
                .description("jpk.jpk_fa.param.idNazwaOdbiorcy.desc")
                .type(Types.STRING)
                .defaultValue("nazwa_odbiorcy")
                .create()
                .parameter()
                .id("idNIPWystawcy")
                .name("jpk.jpk_fa.param.idNIPWystawcy.name")
                .description("jpk.jpk_fa.param.idNIPWystawcy.desc")
                .type(Types.STRING)
                .defaultValue("nip_wystawcy")
                .create()
                .parameter()
                .id("idNIPOdbiorcy")
                .name("jpk.jpk_fa.param.idNIPOdbiorcy.name")
                .description("jpk.jpk_fa.param.idNIPOdbiorcy.desc")
                .type(Types.STRING)
                .defaultValue("nip_odbiorcy")
                .create()
                .parameter()
                .id("idDataOperacji")
                .name("jpk.jpk_fa.param.idDataOperacji.name")
                .description("jpk.jpk_fa.param.idDataOperacji.desc")
                .type(Types.STRING)
                .defaultValue("data_operacji")
                .create()
                .parameter()
                .id("idUlicaNumerWystawcyFak")
                .name("jpk.jpk_fa.param.idUlicaNumerWystawcyFak.name")
                .description("jpk.jpk_fa.param.idUlicaNumerWystawcyFak.desc")
                .type(Types.STRING)
                .defaultValue("ulica_z_numerem")
                .create()
                .parameter()
                .id("idKodPocztowyWystawcyFak")
                .name("jpk.jpk_fa.param.idKodPocztowyWystawcyFak.name")
                .description("jpk.jpk_fa.param.idKodPocztowyWystawcyFak.desc")
                .type(Types.STRING)
                .defaultValue("kod_pocztowy")
                .create()
                .parameter()
                .id("idMiejscowoscWystawcyFak")
                .name("jpk.jpk_fa.param.idMiejscowoscWystawcyFak.name")
                .description("jpk.jpk_fa.param.idMiejscowoscWystawcyFak.desc")
                .type(Types.STRING)
                .defaultValue("miejscowosc")
                .create()
                .parameter()
                .id("idPrzyczynaZwolnienia")
                .name("jpk.jpk_fa.param.idPrzyczynaZwolnienia.name")
                .description("jpk.jpk_fa.param.idPrzyczynaZwolnienia.desc")
                .type(Types.STRING)
                .defaultValue("warunki_sprzedazy")
                .create()
                //invoice row - item
                .parameter()
                .id("idNazwaPozycji")
                .name("jpk.jpk_fa.param.idNazwaPozycji.name")
                .description("jpk.jpk_fa.param.idNazwaPozycji.desc")
                .type(Types.STRING)
                .defaultValue("nazwa_pozycji")
                .create()
                .parameter()
                .id("idJednostkaMiary")
                .name("jpk.jpk_fa.param.idJednostkaMiary.name")
                .description("jpk.jpk_fa.param.idJednostkaMiary.desc")
                .type(Types.STRING)
                .defaultValue("jednostka_miary")
                .create()
                .parameter()
                .id("idIlosc")
                .name("jpk.jpk_fa.param.idIlosc.name")
                .description("jpk.jpk_fa.param.idIlosc.desc")
                .type(Types.STRING)
                .defaultValue("ilosc")
                .create()
                .parameter()
                .id("idCenaNetto")
                .name("jpk.jpk_fa.param.idCenaNetto.name")
                .description("jpk.jpk_fa.param.idCenaNetto.desc")
                .type(Types.STRING)
                .defaultValue("cena_netto")
                .create()
                .parameter()
                .id("idRazemNetto")
                .name("jpk.jpk_fa.param.idRazemNetto.name")
                .description("jpk.jpk_fa.param.idRazemNetto.desc")
                .type(Types.STRING)
                .defaultValue("razem_netto")
                .create()
                .parameter()
                .id("idRazemBrutto")
                .name("jpk.jpk_fa.param.idRazemBrutto.name")
                .description("jpk.jpk_fa.param.idRazemBrutto.desc")
                .type(Types.STRING)
                .defaultValue("razem_brutto")
                .create()
                .parameter()
                .id("idSymbolStawkiVat")
                .name("jpk.jpk_fa.param.idSymbolStawkiVat.name")
                .description("jpk.jpk_fa.param.idSymbolStawkiVat.desc")
                .type(Types.STRING)
                .defaultValue("symbol_stawki_vat")
                .create();
    }

    /**
     * Writes the XML to catalog/fileName and, when saveToArchive is true, uploads it to the
     * archive and then deletes the local copy; when it is false, the file stays in the chosen
     * catalog. The whole JPK_FA model is built from process data before create writes it to the
     * path given to the CreateJPK_FA constructor.
     */
    public void execute(Parameters parameters, ApplicationContext appContext) throws Exception {
        String fileName = parameters.<String>get("fileName");

        // The temporary directory serves the archive case, where the file is removed after upload.
        String catalog = System.getProperty("java.io.tmpdir");
        if (!parameters.<Boolean>get("saveToArchive")) {
            catalog = parameters.<String>get("catalog");
        }
        // docDesc, attachDoc and docClassName are used only on the archive path; processId
        // identifies the running process and is used only if the document is attached to it.
        String desc = parameters.<String>get("docDesc");
        Boolean attachToProcess = parameters.<Boolean>get("attachDoc");
        String documentClassName = parameters.<String>get("docClassName");
        String processId = appContext.getProcessId();
        // Joined with a forward slash, so a catalog of /data/jpk and the default file name give
        // /data/jpk/JPK_FA.xml.
        String path = catalog + "/" + fileName;
        CreateJPK_FA createJPK_FA = new CreateJPK_FA(path);
        JPK_FA jpk_fa = buildJPK_FA(parameters);
        createJPK_FA.create(jpk_fa);

        if (parameters.<Boolean>get("saveToArchive")) {
            // The finally block removes the written file whether the upload succeeds or fails, and
            // the exception is logged and rethrown so that the run still fails; the archive entry
            // gets the plain file name, not the full path.
            try {
                addDocument(fileName, desc, attachToProcess, documentClassName, processId, createJPK_FA.getFile());
            } catch (Exception e) {
                log.error("Błąd dodawania dokumentu", e);
                throw e;
            } finally {
                createJPK_FA.deleteFile();
            }
        }
    }

    /**
     * Assembles the report model: a Header for the period and tax office code, a Subject for the
     * reporting entity, a new Rates object, and then one Invoice for each process found. The
     * header period and the invoice search use the same dateStart and dateEnd values.
     */
    private JPK_FA buildJPK_FA(Parameters parameters) {
        String processDefId = parameters.<String>get("processDefId", String.class);
        String idDataWystawienia = parameters.<String>get("idDataWystawienia", String.class);
        LocalDate dateStart = parameters.<LocalDate>get("dateStart", LocalDate.class);
        LocalDate dateEnd = parameters.<LocalDate>get("dateEnd", LocalDate.class);

        String idNIPInvoice = parameters.<String>get("idNIPInvoice", String.class);
        String nipInvoice = parameters.<String>get("nipInvoice", String.class);

        String nip_wystawcy = parameters.<String>get("nipSubject", String.class);
        String kodUrzedu = parameters.<String>get("kodUrzedu", String.class);
        String pelnaNazwa = parameters.<String>get("pelnaNazwa", String.class);
        String kodKraju = parameters.<String>get("kodKraju", String.class);
        String wojewodztwo = parameters.<String>get("wojewodztwo", String.class);
        String powiat = parameters.<String>get("powiat", String.class);
        String gmina = parameters.<String>get("gmina", String.class);
        String nrDomu = parameters.<String>get("nrDomu", String.class);
        String miejscowosc = parameters.<String>get("miejscowosc", String.class);
        String kodPocztowy = parameters.<String>get("kodPocztowy", String.class);
        String poczta = parameters.<String>get("poczta", String.class);
        String nrLokalu = parameters.<String>get("nrLokalu", String.class);
        String ulica = parameters.<String>get("ulica", String.class);
        String REGON = parameters.<String>get("REGON", String.class);

        Header naglowek = new Header(dateStart, dateEnd, kodUrzedu);
        // Only the postal code is normalised through FormatterJPK; the other address parts go in
        // as entered.
        Subject podmiot1 = new Subject(nip_wystawcy, pelnaNazwa,
                kodKraju, wojewodztwo, powiat, gmina, nrDomu, miejscowosc,
                FormatterJPK.postCode(kodPocztowy), poczta);

        // Flat number, street and REGON are optional parameters, so they are set separately and
        // may be null.
        podmiot1.setNrLokalu(nrLokalu);
        podmiot1.setUlica(ulica);
        podmiot1.setREGON(REGON);
        Rates stawki = new Rates();

        JPK_FA jpk_fa = new JPK_FA(naglowek, podmiot1, stawki);

        // Variable names are passed alongside the values, so the finder can match processes of
        // definition processDefId by the issue-date variable and the NIP variable; the returned
        // ids are converted in list order, and an empty list leaves the model without invoices.
        List<String> processesId = invoiceFinder.findProcessIDForInvoice(dateStart, dateEnd, nipInvoice, processDefId, idDataWystawienia, idNIPInvoice);
        log.debug("FIND INVOCIES: " + processesId.size());
        for (String procesid : processesId) {
            jpk_fa.addInvoice(buildInvoice(procesid, parameters));
        }

        return jpk_fa;
    }

    /**
     * Reads one process's variables and converts them into an Invoice: header fields, issuer and
     * recipient data, document kind, and then one InvoiceRow per quantity entry. Each lookup goes
     * through a parameter; for example idNrFaktury resolves to numer_faktury by default, and that
     * key gives this process's invoice number. Dates and row arrays are stored as strings in the
     * context and are parsed through DataConverter.
     */
    private Invoice buildInvoice(String procesId, Parameters parameters) {
        Map<String, Object> processContext = processService.getProcessContext(procesId);
        log.debug("processContext for " + procesId);
        log.debug(processContext.toString());

        LocalDate p_1 = (LocalDate) DataConverter.stringToObject((String) processContext.get(parameters.get("idDataWystawienia")), Types.DATE);
        String p_2a = (String) processContext.get(parameters.get("idNrFaktury"));
        String p_3c = (String) processContext.get(parameters.get("idNazwaWystawcy"));
        // The issuer address is composed from three separate variables rather than read as one
        // value.
        String adressWystawcy = concatAdressWystawcy(parameters, processContext);
        String p_3d = adressWystawcy;
        // This initial POZ value is overwritten by every branch of the switch below.
        TypeInvoices rodzajFaktury = TypeInvoices.POZ;
        String rodzajDoc = (String) processContext.get(parameters.get("idRodzajDokumentu")); //takze korekta
        log.debug("idRodzajDokumentu: " + rodzajDoc);

        // The match is exact and case-sensitive: "Faktura" gives VAT, "Faktura korekta" gives
        // KOREKTA, and any other text, such as "Rachunek", gives POZ. A switch on a null String
        // throws NullPointerException, so each process that is found needs this variable set.
        switch (rodzajDoc) {
            case "Faktura": {
                rodzajFaktury = TypeInvoices.VAT;
                break;
            }
            case "Faktura korekta": {
                rodzajFaktury = TypeInvoices.KOREKTA;
                break;
            }
            default: {
                rodzajFaktury = TypeInvoices.POZ;
                break;
            }
        }
        Invoice invoice = new Invoice(p_1, p_2a, p_3c, p_3d, rodzajFaktury);
        invoice.setP_3A((String) processContext.get(parameters.get("idNazwaOdbiorcy")));
        invoice.setP_3B((String) processContext.get(parameters.get("idAdresOdbiorcy")));
        // Tax ids keep only their digits, so "PL 123-456-78-90" becomes "1234567890"; a missing
        // variable leaves P_4B unset instead of failing.
        String temp = (String) processContext.get(parameters.get("idNIPWystawcy"));
        if (temp != null) {
            invoice.setP_4B(temp.replaceAll("\\D+", ""));
        }
        // The same digit-only rule applies to the recipient NIP, which is stored as P_5B.
        temp = (String) processContext.get(parameters.get("idNIPOdbiorcy"));
        if (temp != null) {
            invoice.setP_5B(temp.replaceAll("\\D+", ""));
        }

        // A correction stores the number of the corrected invoice and a fixed reason text, then
        // takes negated rows, its period and possibly P_6 from the corrected invoice's process.
        if (rodzajFaktury == TypeInvoices.KOREKTA) {
            String nrFaktKorygowanej = (String) processContext.get(parameters.get("idFakturyKorygowanej"));
            invoice.setNrFaKorygowanej(nrFaktKorygowanej);
            // The correction reason is a constant and is not read from the process.
            String PrzyczynaKorekty = "Do ustalenia";
            invoice.setPrzyczynaKorekty(PrzyczynaKorekty);

            // p_2a, the correction's own number, becomes the number on the negated rows, so those
            // rows belong to the correction and not to the original invoice.
            addRowForInvocieCorrection(invoice, nrFaktKorygowanej, p_2a, parameters);

        } else {
            // For non-correction invoices, P_6 is set only when the operation date differs from
            // the issue date: an issue on the 3rd with an operation on the 1st sets P_6, while
            // equal dates leave it unset.
            String dataOperacji = ((String) processContext.get(parameters.get("idDataOperacji")));
            LocalDate p_6 = (LocalDate) DataConverter.stringToObject(dataOperacji, Types.DATE);
            log.debug("p_1 " + p_1);
            log.debug("p_6 " + p_6);
            if (!p_6.equals(p_1)) {
                invoice.setP_6(p_6);
            }
        }

        // p_2b repeats the invoice number, and every row below is constructed with it.
        String p_2b = (String) processContext.get(parameters.get("idNrFaktury", String.class));
        // Row data is held in parallel array variables for names, units, quantities, net prices,
        // net totals, gross totals and rate symbols, with one row per shared index.
        String[] P_7 = (String[]) DataConverter.stringToObject((String) processContext.get(parameters.get("idNazwaPozycji", String.class)), Types.STRING_ARRAY);
        String[] P_8A = (String[]) DataConverter.stringToObject((String) processContext.get(parameters.get("idJednostkaMiary", String.class)), Types.STRING_ARRAY);
        Double[] P_8B = (Double[]) DataConverter.stringToObject((String) processContext.get(parameters.get("idIlosc", String.class)), Types.FLOAT_ARRAY);
        Double[] P_9A = (Double[]) DataConverter.stringToObject((String) processContext.get(parameters.get("idCenaNetto", String.class)), Types.FLOAT_ARRAY);
        Double[] P_11 = (Double[]) DataConverter.stringToObject((String) processContext.get(parameters.get("idRazemNetto", String.class)), Types.FLOAT_ARRAY);
        Double[] P_11A = (Double[]) DataConverter.stringToObject((String) processContext.get(parameters.get("idRazemBrutto", String.class)), Types.FLOAT_ARRAY);
        String[] symbolRate = (String[]) DataConverter.stringToObject((String) processContext.get(parameters.get("idSymbolStawkiVat", String.class)), Types.STRING_ARRAY);
        // The quantity array sets the row count, and missing entries in the other arrays become
        // null fields. For example, three quantities and two names leave the third row without
        // P_7, and a missing quantity variable adds no rows. symbolRate is indexed without a
        // length check, so it needs at least as many elements as P_8B. For corrections, these rows
        // follow the negated rows that were already added from the corrected invoice.
        if (P_8B != null) {
            for (int i = 0; i < P_8B.length; i++) {
                InvoiceRow invoiceRow = new InvoiceRow(p_2b);

                //symbol stawki vat
                Map<String, Object> vatMap = chooseVAT(symbolRate[i]);

                invoiceRow.setP_7(P_7 != null && P_7.length > i ? P_7[i] : null);
                invoiceRow.setP_8A(P_8A != null && P_8A.length > i ? P_8A[i] : null);
                invoiceRow.setP_8B(P_8B != null && P_8B.length > i ? P_8B[i] : null);
                invoiceRow.setP_9A(P_9A != null && P_9A.length > i ? P_9A[i] : null);
                invoiceRow.setP_11(P_11 != null && P_11.length > i ? P_11[i] : null);
                invoiceRow.setP_11A(P_11A != null && P_11A.length > i ? P_11A[i] : null);

                // The rate text goes to P_12, and the VAT category is passed with the row to
                // addInvoiceRow.
                invoiceRow.setP_12((String) vatMap.get("p21"));
                invoice.addInvoiceRow(invoiceRow, (VAT) vatMap.get("vat"));
            }
        }

        // Checked only after every row has been added; when it is true, the exemption reason is
        // copied from the idPrzyczynaZwolnienia variable.
        if (invoice.getP19()) {
            invoice.setP19A((String) processContext.get(parameters.get("idPrzyczynaZwolnienia")));
        }

        return invoice;

    }

    /**
     * Builds "ul. <street> <post code> <town>" from three variables and skips blank parts. For
     * example, street "Polna 3", a blank post code and town "Kraków" give "ul. Polna 3 Kraków". A
     * blank street makes the result start with a space, and three blank parts give an empty
     * string.
     */
    private String concatAdressWystawcy(Parameters parameters, Map<String, Object> context) {
        StringBuilder sb = new StringBuilder();
        String temString = (String) context.get(parameters.get("idUlicaNumerWystawcyFak", String.class));
        if (StringUtils.isNotBlank(temString)) {
            sb.append("ul.").append(" ").append(temString);
        }
        temString = (String) context.get(parameters.get("idKodPocztowyWystawcyFak", String.class));
        if (StringUtils.isNotBlank(temString)) {
            // The post code goes through the same FormatterJPK.postCode used for the subject.
            sb.append(" ").append(FormatterJPK.postCode(temString));
        }
        temString = (String) context.get(parameters.get("idMiejscowoscWystawcyFak", String.class));
        if (StringUtils.isNotBlank(temString)) {
            sb.append(" ").append(temString);
        }

        return sb.toString();
    }

    /**
     * Finds the process of the corrected invoice by looking for its number in the idNrFaktury
     * variable within processDefId. It then adds that invoice's rows to the correction with prices
     * and totals negated, and sets the correction's period and, when needed, P_6. If no process is
     * found, none of this happens and the correction keeps only its own rows.
     */
    private void addRowForInvocieCorrection(Invoice invoice, String nrFaktKorygowanej, String nrFakturyKorekty,
            Parameters parameters) {

        String idNrFaktury = parameters.<String>get("idNrFaktury", String.class);
        String processDefID = parameters.<String>get("processDefId", String.class);

        String processID = invoiceFinder.findProcessIdByVaraible(idNrFaktury, nrFaktKorygowanej, processDefID);

        // With a single argument, isNoneBlank behaves like isNotBlank, so a null, empty or
        // whitespace id skips the whole block.
        if (StringUtils.isNoneBlank(processID)) {
            Map<String, Object> processContextCorrection = processService.getProcessContext(processID);
            log.debug("processContextCorrection for " + processID);
            log.debug(processContextCorrection.toString());

            // The rows are tagged with the correction's number, not with the original invoice's
            // number.
            String p_2b = nrFakturyKorekty;
            String[] P_7 = (String[]) DataConverter.stringToObject((String) processContextCorrection.get(parameters.get("idNazwaPozycji", String.class)), Types.STRING_ARRAY);
            String[] P_8A = (String[]) DataConverter.stringToObject((String) processContextCorrection.get(parameters.get("idJednostkaMiary", String.class)), Types.STRING_ARRAY);
            Double[] P_8B = (Double[]) DataConverter.stringToObject((String) processContextCorrection.get(parameters.get("idIlosc", String.class)), Types.FLOAT_ARRAY);
            Double[] P_9A = (Double[]) DataConverter.stringToObject((String) processContextCorrection.get(parameters.get("idCenaNetto", String.class)), Types.FLOAT_ARRAY);
            Double[] P_11 = (Double[]) DataConverter.stringToObject((String) processContextCorrection.get(parameters.get("idRazemNetto", String.class)), Types.FLOAT_ARRAY);
            Double[] P_11A = (Double[]) DataConverter.stringToObject((String) processContextCorrection.get(parameters.get("idRazemBrutto", String.class)), Types.FLOAT_ARRAY);
            String[] symbolRate = (String[]) DataConverter.stringToObject((String) processContextCorrection.get(parameters.get("idSymbolStawkiVat", String.class)), Types.STRING_ARRAY);

            // The period of the corrected invoice is the raw string of its booking date, or of its
            // operation date when the booking date is blank; the value is not parsed.
            String OkresFaKorygowanej = ((String) processContextCorrection.get(parameters.get("idDataKsiegowania")));
            if (StringUtils.isBlank(OkresFaKorygowanej)) {
                OkresFaKorygowanej = ((String) processContextCorrection.get(parameters.get("idDataOperacji")));
            }
            // P_6 here compares the original invoice's operation and issue dates, and this is the
            // only place where a correction gets P_6.
            String dataOperacji = ((String) processContextCorrection.get(parameters.get("idDataOperacji")));
            LocalDate p_6 = (LocalDate) DataConverter.stringToObject(dataOperacji, Types.DATE);
            String idDataWystawienia = (String) processContextCorrection.get(parameters.get("idDataWystawienia"));
            LocalDate p_1 = (LocalDate) DataConverter.stringToObject(idDataWystawienia, Types.DATE);
            log.debug("p_1 " + p_1);
            log.debug("p_6 " + p_6);
            if (!p_6.equals(p_1)) {
                invoice.setP_6(p_6);
            }

            invoice.setOkresFaKorygowanej(OkresFaKorygowanej);
            // Quantity stays positive, while net price, net total and gross total are multiplied
            // by -1. Zero is written as 0.0 so that it does not become -0.0, and a net price of
            // 100.0 becomes -100.0. As in buildInvoice, symbolRate must be at least as long as
            // P_8B.
            if (P_8B != null) {
                for (int i = 0; i < P_8B.length; i++) {
                    InvoiceRow invoiceRow = new InvoiceRow(p_2b);

                    //symbol stawki vat
                    Map<String, Object> vatMap = chooseVAT(symbolRate[i]);

                    invoiceRow.setP_7(P_7 != null && P_7.length > i ? P_7[i] : null);
                    invoiceRow.setP_8A(P_8A != null && P_8A.length > i ? P_8A[i] : null);
                    invoiceRow.setP_8B(P_8B != null && P_8B.length > i ? P_8B[i] : null);
                    invoiceRow.setP_9A(P_9A != null && P_9A.length > i ? (P_9A[i] == 0 ? 0.0 : P_9A[i] * -1) : null);
                    invoiceRow.setP_11(P_11 != null && P_11.length > i ? (P_11[i] == 0 ? 0.0 : P_11[i] * -1) : null);
                    invoiceRow.setP_11A(P_11A != null && P_11A.length > i ? (P_11A[i] == 0 ? 0.0 : P_11A[i] * -1) : null);

                    invoiceRow.setP_12((String) vatMap.get("p21"));
                    invoice.addInvoiceRow(invoiceRow, (VAT) vatMap.get("vat"));

                }
            }

        }
    }

    /**
     * Maps a rate symbol to the VAT category and to the text stored as P_12. "23" gives RATE1 and
     * "23", "08" gives RATE2 and "8", "05" gives RATE3 and "5", "00" gives RATE5 and "0", and "ZW"
     * gives ZW and "zw". "NP" and "__" give NP and OO with no text, and any other symbol keeps ZW
     * with no text. A null symbol makes the switch throw NullPointerException. Both row loops read
     * the map's "vat" and "p21" keys.
     */
    private Map<String, Object> chooseVAT(String rate) {
        // ZW is the category left in place by the default branch.
        VAT vat = VAT.ZW;
        String p21;
        switch (rate) {
            case "00": {
                vat = VAT.RATE5;
                p21 = "0";
                break;
            }
            case "05": {
                vat = VAT.RATE3;
                p21 = "5";
                break;
            }
            case "08": {
                vat = VAT.RATE2;
                p21 = "8";
                break;
            }
            case "23": {
                vat = VAT.RATE1;
                p21 = "23";
                break;
            }
            case "ZW": {
                vat = VAT.ZW;
                p21 = "zw";
                break;
            }
            case "NP": {
                vat = VAT.NP;
                p21 = null;
                break;
            }
            case "__": {
                vat = VAT.OO;
                p21 = null;
                break;
            }
            default: {
                p21 = null;
                break;
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("vat", vat);
        result.put("p21", p21);

        return result;
    }

    /**
     * Resolves the document class by name and throws an exception naming the class when it is
     * absent, then hands the built definition to the archive. execute deletes the file right after
     * this method returns or throws.
     */
    private void addDocument(String fileName, String desc, Boolean attachToProcess, String documentClassName, String processId, File file) throws Exception {
        DocumentClass documentClass = documentClassS.getDocumentClass(documentClassName, new String[0]);
        if (documentClass == null) {
            throw new Exception("No found document class : '" + documentClassName + "'");
        }
        DocumentDefinition definition = createNewDocumentDefinition(fileName, desc, attachToProcess, documentClass.getId(), processId, file);
        documentService.addDocument(definition);
    }

    /**
     * Fills the archive entry with the class id, the visible file name, the description and, as
     * its user, the administrator name from SystemProperties. The file is opened as a
     * FileInputStream here, so a missing file surfaces as FileNotFoundException.
     */
    private DocumentDefinition createNewDocumentDefinition(String fileName, String descritpion, Boolean attachToProcess, Long documentClassTo, String processId, File file) throws FileNotFoundException {
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(documentClassTo);
        definition.setFileName(fileName);
        definition.setDescription(descritpion);
        definition.setUserName(SystemProperties.getString("DEFAULT_ADMINISTRATOR_USERNAME"));
        definition.setInputStream(new FileInputStream(file));
        // The process link is set only when attachDoc is true; otherwise the document is stored
        // without a process id.
        if (attachToProcess) {
            definition.setProcessId(processId);
        }
        return definition;
    }

}
