/*
 * Runs the WAPRO plugin's scheduled task and applications against process definitions and a
 * document class defined once in server(). Orders and invoices wait in do_eksportu, and
 * wapro_export processes collect them. Tests pass ids of processes and their open activities to
 * the components as joined strings. Documents are added through the document service and read back
 * as file names per process. run turns alternating name-value arguments into the ordered map that
 * StandIn.run takes.
 */
package com.valdador.plugin.wapro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The WAPRO plugin's jobs from the start: collecting open invoices into an export process, naming processes, attaching
 * documents to other processes and building the WAPRO XML export.
 */
class WaproJobsTest {

    /**
     * Package of all three definitions and of every process created here.
     */
    private static final String PACKAGE = "wapro_pkg";

    @BeforeAll
    static void server() throws Exception {
        StandIn.server();
        // Only wapro_invoice is checked, so the three definitions and the document class are added
        // together the first time and never again.
        if (HostStore.get().processDefinitions().get("wapro_invoice") == null) {
            HostStore.get().define(new ProcessDefinition(PACKAGE, "wapro_invoice", "Faktura WAPRO").addActivity("do_eksportu", "Do eksportu", "admin")
                    .addActivity("koniec", "Koniec", "admin"));
            HostStore.get().define(new ProcessDefinition(PACKAGE, "wapro_order", "Zamowienie WAPRO").addActivity("do_eksportu", "Do eksportu", "admin")
                    .addActivity("koniec", "Koniec", "admin"));
            // The export declares processIds, activityIds and names with empty defaults; these are
            // the variables the components write.
            HostStore.get().define(new ProcessDefinition(PACKAGE, "wapro_export", "Eksport WAPRO").addActivity("eksport", "Eksport", "admin")
                    .addVariable("processIds", "").addVariable("activityIds", "").addVariable("names", ""));
            DocumentClass documents = new DocumentClass();
            documents.setName("WAPRO dokumenty");
            documents.addIndex(new DocumentClassIndex(null, "plik", IndexType.STRING));
            documents.addIndex(new DocumentClassIndex(null, "data_eksportu", IndexType.DATE));
            // The class goes straight into the host store; addDocument later resolves it by name
            // through the document class service.
            HostStore.get().add(documents);
        }
    }

    private static String process(String definition, Map<String, Object> variables) {
        // The variables are copied into a HashMap, so immutable Map.of inputs do not reach the
        // builder as they are.
        return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition(definition, "admin", null, PACKAGE,
                new HashMap<>(variables)));
    }

    private static String openActivity(String processId) {
        // get(0) expects at least one open activity and throws if the process has none.
        return ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId).get(0).getActivityId();
    }

    /**
     * An odd number of arguments throws ArrayIndexOutOfBoundsException on the last name.
     */
    private static InvocationResult run(String id, String... nameValues) throws Exception {
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            values.put(nameValues[i], nameValues[i + 1]);
        }
        return StandIn.run(id, values);
    }

    @Test
    void scheduledTaskStartsExportProcessWithOpenInvoicesAndAcceptsThem() throws Exception {
        // Two open orders, which the task is expected to gather in creation order.
        String first = process("wapro_order", Map.of());
        String second = process("wapro_order", Map.of());
        String firstActivity = openActivity(first);
        String secondActivity = openActivity(second);

        // Parameter names are spelled as the task reads them; actionName is given empty.
        InvocationResult result = run("wapro.find-process-to-build-xml.scheduledtask", "findProcessDefId", "wapro_order",
                "findAcitivityDefId", "do_eksportu", "createPackageId", PACKAGE, "createProcessDefId", "wapro_export",
                "vairableProcessesId", "processIds", "vairableActivitiesId", "activityIds", "actionName", "");

        assertTrue(result.isSuccessful(), result::toString);
        // The task returns the id of the export process it created.
        String created = (String) result.getReturned();
        Map<String, Object> context = ServiceFactory.getProcessService().getProcessContext(created);
        // Ids are joined with ';' in the order the orders were created.
        assertEquals(first + ";" + second, context.get("processIds"));
        assertEquals(firstActivity + ";" + secondActivity, context.get("activityIds"));
        // The collected activity is no longer open for the first order.
        assertTrue(ServiceFactory.getActivityService().getOpenActivitiesForProcess(first).stream()
                .noneMatch(activity -> activity.getActivityId().equals(firstActivity)));

        // nothing open any more: no process is created
        InvocationResult again = run("wapro.find-process-to-build-xml.scheduledtask", "findProcessDefId", "wapro_order",
                "findAcitivityDefId", "do_eksportu", "createPackageId", PACKAGE, "createProcessDefId", "wapro_export",
                "vairableProcessesId", "processIds", "vairableActivitiesId", "activityIds");
        assertEquals("", again.getReturned());
    }

    @Test
    void processNamesKeepTheirPlaceAndUnknownIdsGiveEmptyNames() throws Exception {
        String invoice = process("wapro_invoice", Map.of());
        String export = process("wapro_export", Map.of());
        String name = ServiceFactory.getProcessService().getProcess(invoice).getName();

        // processIds puts an unknown id between two copies of the invoice; processNames names the
        // export variable to fill.
        InvocationResult result = run("APPLICATION:wapro.process-names.app", "@process", export, "processIds", invoice + ",no-such-process," + invoice,
                "processNames", "names");

        assertTrue(result.isSuccessful(), result::toString);
        // Names keep the input order and the unknown id leaves an empty entry, e.g. "Name,,Name".
        assertEquals(name + ",," + name, ServiceFactory.getProcessService().getProcessContext(export).get("names"));
    }

    @Test
    void documentsOfTheClassAreAttachedToEveryListedProcess() throws Exception {
        String export = process("wapro_export", Map.of());
        String first = process("wapro_invoice", Map.of());
        String second = process("wapro_invoice", Map.of());
        // Only the export holds the document before the application runs.
        addDocument(export, "faktura.xml");

        // findProcessId and findActivityId are parallel comma lists, pairing each process with its
        // own open activity.
        InvocationResult result = run("APPLICATION:wapro.attach-doc-to-processes.app", "@process", export, "docClassName", "WAPRO dokumenty",
                "findProcessId", first + "," + second, "findActivityId", openActivity(first) + "," + openActivity(second));

        assertTrue(result.isSuccessful(), result::toString);
        for (String target : new String[] { first, second }) {
            // Each target ends up with exactly one document, faktura.xml.
            assertEquals(List.of("faktura.xml"), fileNames(target));
        }
    }

    @Test
    void exportXmlDescribesEachProcessAndIsArchivedWithItsIndexes() throws Exception {
        String export = process("wapro_export", Map.of());
        // Variables read through the xml parameters below; opisy and kwoty hold two ';'-separated
        // entries each, for the xmlpoz fields.
        Map<String, Object> invoice = new HashMap<>();
        invoice.put("rodzaj", "H");
        invoice.put("numer", "FZ/1/2026");
        invoice.put("kontrahent", 15L);
        invoice.put("nazwa", "Dostawca");
        invoice.put("nip", "5250000000");
        invoice.put("data", "2026-12-01");
        invoice.put("brutto", 123.0);
        invoice.put("netto", 100.0);
        invoice.put("opisy", "Papier;Toner");
        invoice.put("kwoty", "40;60");
        String first = process("wapro_invoice", invoice);

        // Each xml-prefixed parameter maps an XML field to a process variable name, so kontrahent
        // feeds four fields and data four; indexFileName and indexExportDateName name the indexes
        // plik and data_eksportu.
        InvocationResult result = run("APPLICATION:wapro.create-xml.app", "@process", export, "docClassName", "WAPRO dokumenty",
                "findProcessId", first, "findActivityId", openActivity(first), "indexFileName", "plik", "indexExportDateName", "data_eksportu",
                "xmlRODZAJ_DOKUMENTU", "rodzaj", "xmlNUMER", "numer", "xmlID_KONTRAHENTA", "kontrahent", "xmlID_PLATNIKA", "kontrahent",
                "xmlDATA_SPRZEDAZY", "data", "xmlDATA_WPLYWU", "data", "xmlDATA_WYSTAWIENIA", "data", "xmlTERMIN_PLATNOSCI", "data",
                "xmlBRUTTO_SPRZEDAZY", "brutto", "xmlNETTO_SPRZEDAZY", "netto", "xmlpozOPIS_POZYCJI", "opisy",
                "xmlpozWARTOSC_NETTO_WALUTA", "kwoty", "xmlkonID_KONTRAHENTA", "kontrahent", "xmlkonNAZWA", "nazwa", "xmlkonNIP", "nip");

        assertTrue(result.isSuccessful(), result::toString);
        WfDocument document = FinderFactory.getDocumentFinder().getDocumentsFromProcess(export).get(0);
        // Expected name: two two-digit groups and a four-digit group, e.g. wapro_01_12_2026.xml.
        assertTrue(document.getFile().getFileName().matches("wapro_\\d\\d_\\d\\d_\\d{4}\\.xml"), document.getFile().getFileName());
        // The same file is also attached to the invoice process.
        assertEquals(List.of(document.getFile().getFileName()), fileNames(first));
        String xml;
        // try-with-resources closes the stream after the whole file is read as UTF-8.
        try (InputStream content = ServiceFactory.getFileService().getFileInputStream(document.getFile().getId())) {
            xml = new String(content.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(xml.contains("FZ/1/2026") && xml.contains("Toner") && xml.contains("5250000000"), xml);
        // One invoice process was listed, so the document count is 1.
        assertTrue(xml.contains("<LICZBA_DOKUMENTOW>1</LICZBA_DOKUMENTOW>"), xml);
    }

    @Test
    void exportWithUnknownDocumentKindFails() throws Exception {
        String export = process("wapro_export", Map.of());
        // The unknown kind XX is the only value given and makes the application fail.
        String first = process("wapro_invoice", Map.of("rodzaj", "XX"));

        InvocationResult result = run("APPLICATION:wapro.create-xml.app", "@process", export, "docClassName", "WAPRO dokumenty",
                "findProcessId", first, "findActivityId", openActivity(first), "indexFileName", "plik", "indexExportDateName", "data_eksportu",
                "xmlRODZAJ_DOKUMENTU", "rodzaj");

        assertFalse(result.isSuccessful());
        // A failed run leaves no document on the export.
        assertTrue(FinderFactory.getDocumentFinder().getDocumentsFromProcess(export).isEmpty());
    }

    private static void addDocument(String processId, String fileName) {
        DocumentDefinition definition = new DocumentDefinition();
        // The class id is resolved by name, relying on server() having added the class.
        definition.setDocumentClassId(ServiceFactory.getDocumentClassService().getDocumentClass("WAPRO dokumenty").getId());
        definition.setFileName(fileName);
        definition.setUserName("admin");
        definition.setProcessId(processId);
        // The document is bound to the process's first open activity.
        definition.setActivityId(openActivity(processId));
        // The content is a small fixed XML body; the tests only check file names.
        definition.setInputStream(new ByteArrayInputStream("<x/>".getBytes(StandardCharsets.UTF_8)));
        ServiceFactory.getDocumentService().addDocument(definition);
    }

    private static List<String> fileNames(String processId) {
        // File names come back in the order the finder returns the documents.
        return FinderFactory.getDocumentFinder().getDocumentsFromProcess(processId).stream().map(document -> document.getFile().getFileName())
                .collect(Collectors.toList());
    }
}
