/*
 * Builds one XML export from the workflow contexts of several process activities, stores it in the
 * document archive and attaches it to each of those processes. A run starts in createXmlApp, which
 * reads each paired process and activity context and turns every context into a document header
 * with its positions. It merges the contractors of all contexts into one register keyed by
 * contractor id, and wraps the documents, the register and the export info in a MAGIK_EKSPORT
 * root. Which context variable feeds which XML field is not fixed in code: each xml-prefixed
 * parameter holds the name of a context variable that is looked up at run time. The finished JDOM
 * document is written to a temporary file and archived under the named document class with file
 * name and export date indexes. Only then is it attached to the processes, because attaching needs
 * the archived document's id.
 */
package com.valdador.plugin.wapro.applications;

import com.valdador.plugin.wapro.categories.Categories;
import com.valdador.plugin.wapro.dto.ContextProcessInfo;
import com.valdador.plugin.wapro.enums.RODZAJ_DOKUMENTU;
import com.valdador.plugin.wapro.utils.FormatterUtils;
import com.valdador.plugin.wapro.utils.Functions;
import com.valdador.plugin.wapro.xml.schamas.DATY;
import com.valdador.plugin.wapro.xml.schamas.DOKUMENT;
import com.valdador.plugin.wapro.xml.schamas.DOKUMENTY;
import com.valdador.plugin.wapro.xml.schamas.INFO_EKSPORTU;
import com.valdador.plugin.wapro.xml.schamas.KARTOTEKA_KONTRAHENTOW;
import com.valdador.plugin.wapro.xml.schamas.KONTRAHENT;
import com.valdador.plugin.wapro.xml.schamas.MAGIK_EKSPORT;
import com.valdador.plugin.wapro.xml.schamas.NAGLOWEK_DOKUMENTU;
import com.valdador.plugin.wapro.xml.schamas.POLA_DODATKOWE;
import com.valdador.plugin.wapro.xml.schamas.POLE;
import com.valdador.plugin.wapro.xml.schamas.POZYCJA_DOKUMENTU;
import com.valdador.plugin.wapro.xml.schamas.POZYCJE_DOKUMENTU;
import com.valdador.plugin.wapro.xml.schamas.WARTOSCI_NAGLOWKA;
import com.valdador.plugin.wapro.xml.schamas.WARTOSCI_POZYCJI;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.PairedParam;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom2.Document;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Workflow application whose definition declares its parameters and whose execute and set methods
 * both run the same export.
 */
@Application
@VariableSetter
@ComponentsFormScript("scripts/dpwe/wapro.create-xml.app.js")
public class CreateXML {

    private static final Logger log = LoggerFactory.getLogger(CreateXML.class);
    /**
     * Reads the variable context of a given process activity; each paired process and activity
     * becomes one exported document.
     */
    @Autowired
    private ActivityService activityService;

    /**
     * Loads the target document class together with its index definitions, which setIndexes
     * matches by name.
     */
    @Autowired
    private DocumentClassService docClassService;

    /**
     * Stores the generated XML as an archive document and links it to the source processes.
     */
    @Autowired
    private DocumentService docService;

    /**
     * Registers the application id, its translation keys, category and icon, then one parameter
     * per setting. docClassName, indexFileName and indexExportDateName name the archive class and
     * two of its indexes; findProcessId and findActivityId are string arrays that execute receives
     * paired into a map. Every xml-prefixed parameter is the name of a context variable, not a
     * value: the builders pass it to context.get, so renaming a parameter id here needs the same
     * change in the matching parameters.get call.
     */
    @Define
    public void definition(CommonDefinitionBuilder builder) {

        builder
                .id("wapro.create-xml.app").name("application.wapro.create-xml.name")
                .description("application.wapro.create-xml.desc")
                .category(Categories.WAPRO)
                .icon(SilkIconPack.XHTML_VALID)
                .parameter()
                .id("docClassName")
                .name("wapro.create-xml.docClassName.name")
                .description("wapro.create-xml.docClassName.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("findProcessId")
                .name("wapro.create-xml.findProcessId.name")
                .description("wapro.create-xml.findProcessId.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("findActivityId")
                .name("wapro.create-xml.findActivityId.name")
                .description("wapro.create-xml.findActivityId.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("indexFileName")
                .name("wapro.create-xml.indexFileName.name")
                .description("wapro.create-xml.indexFileName.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("indexExportDateName")
                .name("wapro.create-xml.indexExportDateName.name")
                .description("wapro.create-xml.indexExportDateName.desc")
                .type(Types.STRING)
                .create()

                //NAGLOWEK DOKUMENTU
                //RODZAJ_DOKUMENTU,NUMER,ID_PLATNIKA,ID_KONTRAHENTA,
                //TYP_DOKUMENTU,SYM_WAL,OPIS
                .parameter()
                .id("xmlRODZAJ_DOKUMENTU")
                .name("RODZAJ_DOKUMENTU")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("xmlNUMER")
                .name("NUMER")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("xmlID_PLATNIKA")
                .name("ID_PLATNIKA")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("xmlID_KONTRAHENTA")
                .name("ID_KONTRAHENTA")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("xmlTYP_DOKUMENTU")
                .name("TYP_DOKUMENTU")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("xmlSYM_WAL")
                .name("SYM_WAL")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("xmlOPIS")
                .name("OPIS ")
                .type(Types.STRING)
                //DATY
                //DATA_SPRZEDAZY,DATA_WPLYWU,DATA_WYSTAWIENIA,
                //TERMIN_PLATNOSCI
                .create().parameter()
                .id("xmlDATA_SPRZEDAZY")
                .name("DATA_SPRZEDAZY")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("xmlDATA_WPLYWU")
                .name("DATA_WPLYWU")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("xmlDATA_WYSTAWIENIA")
                .name("DATA_WYSTAWIENIA")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("xmlTERMIN_PLATNOSCI")
                .name("TERMIN_PLATNOSCI")
                .type(Types.STRING)
                //WARTOSCI_NAGLOWKA
                //BRUTTO_SPRZEDAZY,BRUTTO_SPRZEDAZY_WALUTA,NETTO_SPRZEDAZY,NETTO_SPRZEDAZY_WALUTA,KURS_WALUTY
                .create()
                .parameter()
                .id("xmlBRUTTO_SPRZEDAZY")
                .name("BRUTTO_SPRZEDAZY")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("xmlBRUTTO_SPRZEDAZY_WALUTA")
                .name("BRUTTO_SPRZEDAZY_WALUTA")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("xmlNETTO_SPRZEDAZY")
                .name("NETTO_SPRZEDAZY")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("xmlNETTO_SPRZEDAZY_WALUTA")
                .name("NETTO_SPRZEDAZY_WALUTA")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("xmlKURS_WALUTY")
                .name("KURS_WALUTY")
                .type(Types.STRING)
                //POZYCJE_DOKUMENTU
                //OPIS_POZYCJI,
                .create()
                .parameter()
                .id("xmlpozOPIS_POZYCJI")
                .name("OPIS_POZYCJI")
                .type(Types.STRING)
                .create()
                //POLA_DODATKOWE
                //Dwie nazwy dowolne POLE1,POLE2
                .parameter()
                .id("xmlpozPOLE1")
                .name("MPK(lokalizacja)")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("xmlpozPOLE2")
                .name("MPK(dział)")
                .type(Types.STRING)
                //WARTOSCI_POZYCJI
                //WARTOSC_NETTO_WALUTA
                .create()
                .parameter()
                .id("xmlpozWARTOSC_NETTO_WALUTA")
                .name("WARTOSC_NETTO_WALUTA")
                .type(Types.STRING)
                //KARTOTEKA KONTRAHENTOW
                //KONTRAHENT
                //ID_KONTRAHENTA,NAZWA,NAZWA_PELNA,NIP,KOD_KONTRAHENTA
                .create()
                .parameter()
                .id("xmlkonID_KONTRAHENTA")
                .name("ID_KONTRAHENTA")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("xmlkonNAZWA")
                .name("NAZWA")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("xmlkonNAZWA_PELNA")
                .name("NAZWA_PELNA")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("xmlkonNIP")
                .name("NIP")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("xmlkonKOD_KONTRAHENTA")
                .name("KOD_KONTRAHENTA")
                .type(Types.STRING)
                .create();

    }

    /**
     * Runs the export. The process and activity arrays arrive as one map from process id to
     * activity id, and a Map holds each process id once, so one process id yields at most one
     * document.
     */
    public void execute(@PairedParam(key = "findProcessId", value = "findActivityId") Map<String, String> fidnedProcess,
            @Param String docClassName, @Param String indexFileName, @Param String indexExportDateName,
            Parameters parameters, ApplicationContext context, Translator translator) throws IOException {

        createXmlApp(fidnedProcess, docClassName, indexFileName, indexExportDateName, parameters, context, translator);

    }

    /**
     * Same signature and same work as execute; the export logic lives in createXmlApp, so a change
     * made there applies to both entry points.
     */
    public void set(@PairedParam(key = "findProcessId", value = "findActivityId") Map<String, String> fidnedProcess,
            @Param String docClassName, @Param String indexFileName, @Param String indexExportDateName,
            Parameters parameters, ApplicationContext context, Translator translator) throws IOException {

        createXmlApp(fidnedProcess, docClassName, indexFileName, indexExportDateName, parameters, context, translator);

    }

    private void createXmlApp(Map<String, String> fidnedProcess,
            String docClassName, String indexFileName,
            String indexExportDateName, Parameters parameters, ApplicationContext context, Translator translator) throws IOException {
        // The file name and the export date index both come from this single date, so they always
        // agree; buildINFO_EXPORTU reads the clock again on its own.
        LocalDate exportDate = DateTime.now().toLocalDate();
        // With pattern dd_MM_YYYY, a run on day 7 of month 3 gives wapro_07_03_ followed by the
        // four-digit year and .xml, and every run on the same day produces the same name.
        String fileName = "wapro_" + exportDate.toString("dd_MM_YYYY") + ".xml";
        // Loaded with its indexes because setIndexes walks documentClass.getIndexes().
        DocumentClass documentClass = docClassService.getDocumentClass(docClassName, "indexes");
        //Set indexes

        Map<Long, Object> indexes = setIndexes(indexFileName, indexExportDateName, exportDate, fileName, documentClass);

        // Contexts are fetched once here and reused by both builders below, so documents and
        // contractors come from the same snapshot.
        List<ContextProcessInfo> contextProccesInfoList = buildContextProcessinfoList(fidnedProcess);

        MAGIK_EKSPORT magikExport = new MAGIK_EKSPORT();
        INFO_EKSPORTU infoExportu = buildINFO_EXPORTU();
        //DOKUMENTY//
        ///////////////
        DOKUMENTY dokumenty = buildDokumenty(parameters, contextProccesInfoList);

        // Replaces the 0 placeholder set in buildINFO_EXPORTU, so it must follow buildDokumenty;
        // with three paired processes the count is 3, one DOKUMENT per context.
        infoExportu.setLICZBA_DOKUMENTOW((long) dokumenty.getDokumenty().size());

        magikExport.setInfoEksportu(infoExportu);
        magikExport.setDokumenty(dokumenty);
        //////////////////////////
        //KARTOTEKA KOTRAHENTOW///
        //////////////////////////
        KARTOTEKA_KONTRAHENTOW kartotekKontrachentow = buildKartotekaKotrahentow(parameters, contextProccesInfoList);

        magikExport.setKartotekKontrachentow(kartotekKontrachentow);

        Document doc = new Document();
        doc.setRootElement(magikExport.toXML());
        log.debug("\n\n" + doc.toString() + "\n\n");

        log.debug("SAVE ");

        // Archiving must come first: attachToProccesses needs the id of the stored WfDocument.
        WfDocument wfDocument = createAndAddToArchive(context, fileName, documentClass, indexes, doc);
        attachToProccesses(fidnedProcess, documentClass, wfDocument);
        log.debug("END");
    }

    /**
     * Collects one KONTRAHENT per distinct contractor id across all contexts. The map is keyed by
     * ID_KONTRAHENTA, so if two contexts both hold id 42, only one entry is written, filled from
     * whichever context came later in the list. A context without the variable contributes under a
     * null key. The register order follows HashMap iteration, not the order of the processes.
     */
    private KARTOTEKA_KONTRAHENTOW buildKartotekaKotrahentow(Parameters parameters, List<ContextProcessInfo> contextProccesInfoList) {
        Map<Long, KONTRAHENT> kontrahentMap = new HashMap<>();
        for (ContextProcessInfo contextProcessInfo : contextProccesInfoList) {
            Map<String, Object> context = contextProcessInfo.getContext();
            // The casts expect the context to store the id and the code as Long and the names and
            // NIP as String; any other type throws ClassCastException and stops the whole export.
            Long idKontrahenta = (Long) context.get(parameters.get("xmlkonID_KONTRAHENTA", String.class));
            String nazwa = (String) context.get(parameters.get("xmlkonNAZWA", String.class));
            String pelnaNazwa = (String) context.get(parameters.get("xmlkonNAZWA_PELNA", String.class));
            String nip = (String) context.get(parameters.get("xmlkonNIP", String.class));
            Long kodKontrahenta = (Long) context.get(parameters.get("xmlkonKOD_KONTRAHENTA", String.class));

            KONTRAHENT kontrahent = new KONTRAHENT();
            kontrahent.setID_KONTRAHENTA(idKontrahenta);
            kontrahent.setNAZWA(nazwa);
            kontrahent.setNAZWA_PELNA(pelnaNazwa);
            kontrahent.setNIP(nip);
            // RODZAJ_EWIDENCJI is set to true for every contractor; no parameter controls it.
            kontrahent.setRODZAJ_EWIDENCJI(true);
            kontrahent.setKOD_KONTRAHENTA(kodKontrahenta);
            kontrahentMap.put(idKontrahenta, kontrahent);
        }

        KARTOTEKA_KONTRAHENTOW kartotekaKontrahentow = new KARTOTEKA_KONTRAHENTOW();
        for (KONTRAHENT kontrahent : kontrahentMap.values()) {
            kartotekaKontrahentow.addKONTRAHENT(kontrahent);
        }
        return kartotekaKontrahentow;
    }

    /**
     * Builds one DOKUMENT per context in list order, each with its header and its position list.
     */
    private DOKUMENTY buildDokumenty(Parameters parameters, List<ContextProcessInfo> contextProccesInfoList) {
        DOKUMENTY dokumenty = new DOKUMENTY();
        for (ContextProcessInfo contextProcessInfo : contextProccesInfoList) {
            Map<String, Object> context = contextProcessInfo.getContext();

            DOKUMENT dokument = new DOKUMENT();
            //NAGLOWEK DOKUMENTU//
            dokument.setNaglowekDokumentu(buildNagłowekDokumentu(context, parameters));

            //POZYCJE DOKUMENTU//
            dokument.setPozycjaDokumentu(buildPOZYCJE_DOKUMENTU(context, parameters));

            dokumenty.addDokument(dokument);
        }
        return dokumenty;
    }

    /**
     * Each of the four position variables is read as one string and turned into an array by
     * FormatterUtils. Entries that share an index across the arrays form one POZYCJA_DOKUMENTU, so
     * the arrays must be kept in the same order by whoever fills the context.
     */
    private POZYCJE_DOKUMENTU buildPOZYCJE_DOKUMENTU(Map<String, Object> context, Parameters parameters) {
        POZYCJE_DOKUMENTU pozycjeDokumentu = new POZYCJE_DOKUMENTU();
        String wartoscNettoWalutaPozStr = (String) context.get(parameters.get("xmlpozWARTOSC_NETTO_WALUTA", String.class));
        String opisPozStr = (String) context.get(parameters.get("xmlpozOPIS_POZYCJI", String.class));
        String pole1Str = (String) context.get(parameters.get("xmlpozPOLE1", String.class));
        String pole2Str = (String) context.get(parameters.get("xmlpozPOLE2", String.class));

        Double[] wartoscNettoWalutaPozArr = FormatterUtils.toDoubleArray(wartoscNettoWalutaPozStr);
        String[] opisPozArr = FormatterUtils.toStringArray(opisPozStr);
        String[] pol1Arr = FormatterUtils.toStringArray(pole1Str);
        String[] pol2Arr = FormatterUtils.toStringArray(pole2Str);

        // The position count is folded through Functions.maxLength over all four arrays, starting
        // from 0, so each array takes part in the count.
        int arrayLength = Functions.maxLength(0, wartoscNettoWalutaPozArr);
        arrayLength = Functions.maxLength(arrayLength, opisPozArr);
        arrayLength = Functions.maxLength(arrayLength, pol1Arr);
        arrayLength = Functions.maxLength(arrayLength, pol2Arr);
        // Returns null rather than an empty list when the count is 0, and buildDokumenty stores
        // that null as the document's positions.
        if (arrayLength == 0) {
            return null;
        }
        for (int index = 0; index < arrayLength; index++) {
            POZYCJA_DOKUMENTU pozycjaDokumentu = new POZYCJA_DOKUMENTU();
            // Functions.getValueFromArray takes the entry for this position from each array in
            // turn.
            pozycjaDokumentu.setOPIS_POZYCJI(Functions.getValueFromArray(index, opisPozArr));

            WARTOSCI_POZYCJI wartoscPozycji = new WARTOSCI_POZYCJI();
            wartoscPozycji.setWARTOSC_NETTO_WALUTA(Functions.getValueFromArray(index, wartoscNettoWalutaPozArr));

            pozycjaDokumentu.setWartoscPozycji(wartoscPozycji);

            POLA_DODATKOWE polaDodatkowe = new POLA_DODATKOWE();
            POLE POLE1 = new POLE();
            // The field names are fixed literals matching the display names of xmlpozPOLE1 and
            // xmlpozPOLE2 in definition; only the values vary per position.
            POLE1.setNAZWA_POLA("MPK(lokalizacja)");
            POLE1.setWARTOSC_POLA(Functions.getValueFromArray(index, pol1Arr));
            polaDodatkowe.setPOLE1(POLE1);

            POLE POLE2 = new POLE();
            POLE2.setNAZWA_POLA("MPK(dział)");
            POLE2.setWARTOSC_POLA(Functions.getValueFromArray(index, pol2Arr));
            polaDodatkowe.setPOLE2(POLE2);

            pozycjaDokumentu.setPolaDodatkowe(polaDodatkowe);

            pozycjeDokumentu.addDokument(pozycjaDokumentu);
        }

        return pozycjeDokumentu;
    }

    /**
     * Maps archive index id to value for the indexes whose names match the two given parameters,
     * ignoring case. If both parameters name the same index, the export date is put second and
     * wins. A parameter that matches no index leaves that value out of the map.
     */
    private Map<Long, Object> setIndexes(String indexFileName, String indexExportDateName, LocalDate exportDate, String fileName, DocumentClass documentClass) {
        Map<Long, Object> indexes = new HashMap<>();
        Set<DocumentClassIndex> indexSet = documentClass.getIndexes();
        for (DocumentClassIndex documentClassIndex : indexSet) {
            if (documentClassIndex.getName().equalsIgnoreCase(indexFileName)) {
                indexes.put(documentClassIndex.getId(), fileName);
            }
            if (documentClassIndex.getName().equalsIgnoreCase(indexExportDateName)) {
                // toDate converts the Joda date to java.util.Date, the type stored for the date
                // index.
                indexes.put(documentClassIndex.getId(), exportDate.toDate());
            }
        }
        return indexes;
    }

    /**
     * Pairs each process id with its activity id and that activity's context variables, in the
     * map's key iteration order.
     */
    private List<ContextProcessInfo> buildContextProcessinfoList(Map<String, String> fidnedProcess) {
        List<ContextProcessInfo> processList = new ArrayList<>();
        for (String processId : fidnedProcess.keySet()) {
            String activityId = fidnedProcess.get(processId);
            log.debug(processId + "\t" + activityId);
            processList.add(new ContextProcessInfo(processId, activityId, activityService.getActivityContext(processId, activityId)));
        }
        return processList;
    }

    /**
     * Header values are constants apart from the date and time, which are read from the clock
     * here; LICZBA_DOKUMENTOW starts at 0 and is set by the caller once the documents exist.
     */
    private INFO_EKSPORTU buildINFO_EXPORTU() {
        INFO_EKSPORTU info = new INFO_EKSPORTU();
        info.setDATA_EKSPORTU(DateTime.now().toLocalDate());
        info.setGODZINA_EKSPORTU(DateTime.now().toLocalTime());
        info.setLICZBA_DOKUMENTOW(0L);
        info.setNAZWA_PROGRAMU("Wapro Plugin");
        info.setWERSJA_PROGRAMU("1.0.0");
        info.setWERSJA_MAGIKA("4.2.0");
        return info;
    }

    /**
     * Writes the XML to a temporary file prefixed temp_, streams it into the archive, then closes
     * the stream and deletes the file. The archive receives the plain fileName, so the temp_
     * prefix never reaches the stored document.
     */
    private WfDocument createAndAddToArchive(ApplicationContext context, String fileName, DocumentClass documentClass, Map<Long, Object> indexes, Document doc) throws FileNotFoundException, IOException {
        File file = saveXML(doc, "temp_" + fileName);
        log.debug("SAVE FILE TO");
        log.debug(file.getCanonicalPath());
        InputStream is = new FileInputStream(file);
        WfDocument wfDocument = createDocXml(documentClass.getId(), fileName, is, context, indexes);
        is.close();
        file.delete();
        return wfDocument;
    }

    /**
     * Links the one archived document to every source process at its paired activity, acting as
     * user admin.
     */
    private void attachToProccesses(Map<String, String> fidnedProcess, DocumentClass documentClass, WfDocument wfDocument) {
        for (String processId : fidnedProcess.keySet()) {
            String activityId = fidnedProcess.get(processId);
            docService.attachDocumentToProcess(wfDocument.getId(), documentClass.getId(), "admin", processId, activityId);
        }

    }

    /**
     * The document is created for the process running this application, taken from context, while
     * attachToProccesses links it to the exported processes.
     */
    private WfDocument createDocXml(Long docClassId, String fileName, InputStream is, ApplicationContext context, Map<Long, Object> indexes) {
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(docClassId);
        definition.setFileName(fileName);
        definition.setUserName("admin");
        definition.setInputStream(is);
        definition.setProcessId(context.getProcessId());
        definition.setIndexes(indexes);

        return docService.addDocument(definition);
    }

    /**
     * Pretty-prints the document into the WorkingDirectory property joined directly with the name,
     * so the property value needs its trailing path separator for the file to land inside that
     * directory. try-with-resources closes the stream even when output fails, and the exception is
     * passed on to the caller.
     */
    private File saveXML(Document doc, String tempFielName) throws FileNotFoundException, IOException {
        XMLOutputter outter = new XMLOutputter();
        outter.setFormat(Format.getPrettyFormat());
        File file = new File(SystemProperties.getString("WorkingDirectory") + tempFielName);
        log.debug("Temp File :\t" + file.getAbsolutePath());
        try (FileOutputStream is = new FileOutputStream(file)) {
            outter.output(doc, is);
        } catch (Exception e) {
            throw e;
        }
        return file;
    }

    /**
     * Reads header fields from the context by the variable names held in the xml parameters.
     * RODZAJ_DOKUMENTU.valueOf needs the exact enum constant name: a null value throws
     * NullPointerException and an unknown one IllegalArgumentException. ID_KONTRAHENTA and
     * ID_PLATNIKA must be stored as Long in the context.
     */
    private NAGLOWEK_DOKUMENTU buildNagłowekDokumentu(Map<String, Object> context, Parameters parameters) {
        NAGLOWEK_DOKUMENTU nagDokumentu = new NAGLOWEK_DOKUMENTU();
        RODZAJ_DOKUMENTU rodzajDokumenty = RODZAJ_DOKUMENTU.valueOf((String) context.get(parameters.get("xmlRODZAJ_DOKUMENTU", String.class)));
        nagDokumentu.setRodzajDokumenty(rodzajDokumenty);
        nagDokumentu.setNUMER((String) context.get(parameters.get("xmlNUMER", String.class)));
        nagDokumentu.setID_KONTRAHENTA((Long) context.get(parameters.get("xmlID_KONTRAHENTA", String.class)));
        nagDokumentu.setID_PLATNIKA((Long) context.get(parameters.get("xmlID_PLATNIKA", String.class)));
        nagDokumentu.setTYP_DOKUMENTU((String) context.get(parameters.get("xmlTYP_DOKUMENTU", String.class)));
        nagDokumentu.setSYM_WAL((String) context.get(parameters.get("xmlSYM_WAL", String.class)));
        nagDokumentu.setOPIS((String) context.get(parameters.get("xmlOPIS", String.class)));
        nagDokumentu.setDaty(buildDaty(context, parameters));
        nagDokumentu.setWartoscNaglowka(buildWARTOSCI_NAGLOWKA(context, parameters));
        return nagDokumentu;
    }

    /**
     * Each date variable is expected as a String that Joda's LocalDate constructor can parse; a
     * string it cannot parse throws IllegalArgumentException and aborts the export.
     */
    private DATY buildDaty(Map<String, Object> context, Parameters parameters) {
        DATY daty = new DATY();
        daty.setDATA_SPRZEDAZY(new LocalDate((String) context.get(parameters.get("xmlDATA_SPRZEDAZY", String.class))));
        daty.setDATA_WPLYWU(new LocalDate((String) context.get(parameters.get("xmlDATA_WPLYWU", String.class))));
        daty.setDATA_WYSTAWIENIA(new LocalDate((String) context.get(parameters.get("xmlDATA_WYSTAWIENIA", String.class))));
        daty.setTERMIN_PLATNOSCI(new LocalDate((String) context.get(parameters.get("xmlTERMIN_PLATNOSCI", String.class))));
        return daty;
    }

    /**
     * Amounts and the exchange rate must already be Double in the context; a String or Integer
     * there causes ClassCastException. A missing variable gives null, which is passed to the
     * setter unchanged.
     */
    private WARTOSCI_NAGLOWKA buildWARTOSCI_NAGLOWKA(Map<String, Object> context, Parameters parameters) {
        WARTOSCI_NAGLOWKA wartNaglowka = new WARTOSCI_NAGLOWKA();
        wartNaglowka.setBRUTTO_SPRZEDAZY((Double) context.get(parameters.get("xmlBRUTTO_SPRZEDAZY", String.class)));
        wartNaglowka.setBRUTTO_SPRZEDAZY_WALUTA((Double) context.get(parameters.get("xmlBRUTTO_SPRZEDAZY_WALUTA", String.class)));
        wartNaglowka.setNETTO_SPRZEDAZY((Double) context.get(parameters.get("xmlNETTO_SPRZEDAZY", String.class)));
        wartNaglowka.setNETTO_SPRZEDAZY_WALUTA((Double) context.get(parameters.get("xmlNETTO_SPRZEDAZY_WALUTA", String.class)));
        wartNaglowka.setKURS_WALUTY((Double) context.get(parameters.get("xmlKURS_WALUTY", String.class)));
        return wartNaglowka;
    }
}
