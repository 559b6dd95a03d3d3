/*
 * Tests the jpk application components by running them through StandIn.run and reading the XML
 * file each one writes into a JUnit temporary directory. A @BeforeAll step starts the server and
 * defines a jpk_faktury process definition with four string indexes. Every test creates processes
 * of that definition through process() and passes the returned id as the "@process" value. One
 * test passes the invoice data directly as bracketed array strings. Another lets the component
 * read invoices from process variables, picked by date range and the nip index. The third checks
 * that an unknown document class makes the run fail.
 */
package com.valdador.plugin.jpk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.component.ParameterDefinition;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.core.type.ArrayType;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.IndexType;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessIndex;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JpkJobsTest {

    /**
     * JUnit injects a fresh temporary directory for each test; it is passed as the "catalog" value
     * so the test can read its output file from there.
     */
    @TempDir
    Path catalog;

    /** The values given, the process it runs in, and an empty array for each array parameter not given. */
    private static Map<String, String> values(String id, Map<String, String> given) throws Exception {
        // Copies given so that the additions below do not change the caller's map.
        Map<String, String> values = new HashMap<>(given);
        // Every run gets its own new process with status_fk N, created through process() and
        // passed by its id.
        values.put("@process", process(Map.of("status_fk", "N")));
        // Reads the parameter list of the APPLICATION component with this id, so the filling
        // follows whatever array parameters that component declares.
        for (ParameterDefinition<?> parameter : StandIn.component(ComponentKind.APPLICATION, id).getDefinition().getParameters()) {
            if (parameter.getType() instanceof ArrayType) {
                // putIfAbsent keeps any array the test supplied and only adds an empty string for
                // the ones it left out; p15 given as [123.0] stays, while an array parameter the
                // test never named gets "".
                values.putIfAbsent(parameter.getId(), "");
            }
        }
        return values;
    }

    @Test
    void theFileOfTheGivenInvoicesIsWrittenToTheCatalog() throws Exception {
        // Map.of accepts at most ten pairs, hence the copy into a HashMap and the putAll that
        // follows.
        Map<String, String> given = new HashMap<>(Map.of("saveToArchive", "false", "catalog", catalog.toString(), "fileName", "jpk.xml",
                "dataOd", "2024-03-01", "dataDo", "2024-03-31", "p1", "[\"2024-03-05\"]", "p2A", "[\"FV/1/2024\"]",
                "p3C", "[\"Sprzedawca\"]", "p3D", "[\"ul. Polna 3\"]", "p15", "[123.0]"));
        given.putAll(Map.of("p2B", "[\"FV/1/2024\"]", "rodzajFaktury", "[\"VAT\"]", "p7", "[\"Usługa\"]", "p11", "[100.0]"));

        InvocationResult result = StandIn.run("jpk.jpk_fa", values("jpk.jpk_fa", given));

        assertTrue(result.isSuccessful(), result::toString);
        String xml = Files.readString(catalog.resolve("jpk.xml"), StandardCharsets.UTF_8);
        assertTrue(xml.contains("<tns:P_2A>FV/1/2024</tns:P_2A>"), xml);
        assertTrue(xml.contains("<tns:DataOd>2024-03-01</tns:DataOd>"), xml);
        // This number is not among the values passed in this test, so the check shows the
        // component adds it from another source.
        assertTrue(xml.contains("9876543210"), xml);
    }

    @BeforeAll
    static void invoices() throws Exception {
        StandIn.server();
        // Registers the definition once for the whole class; process() builds instances of
        // jpk_faktury, so this must run before any test.
        ProcessDefinition definition = new ProcessDefinition("jpk", "jpk_faktury", "jpk_faktury");
        definition.addActivity("opis", "opis", "admin");
        for (String index : new String[] {"data_wyst", "nip", "status_fk", "nr"}) {
            definition.addIndex(new ProcessIndex(index, index, IndexType.STRING, false));
        }
        HostStore.get().define(definition);
    }

    @Test
    void theInvoicesOfTheProcessesInTheRangeAreWritten() throws Exception {
        Map<String, Object> invoice = new HashMap<>(Map.of("data_wyst", "2024-03-05", "nip", "5260001246", "status_fk", "Y", "nr", "FV/7",
                "rodzaj", "Faktura", "data_op", "2024-03-04", "pozycje", "Papier", "ilosc", "2", "netto", "10.0", "stawka", "23"));
        invoice.putAll(Map.of("razem", "20.0", "brutto", "24.6"));
        // Only this invoice has data_wyst inside dateStart..dateEnd (2024-03-01 to 2024-03-31);
        // the next one, dated 2024-04-05, lies outside and must be left out, as the FV/8 assertion
        // checks.
        process(invoice);
        process(Map.of("data_wyst", "2024-04-05", "nip", "5260001246", "status_fk", "Y", "nr", "FV/8", "rodzaj", "Faktura",
                "data_op", "2024-04-05", "ilosc", "", "stawka", ""));
        // The id* values name the process variable that holds each field, e.g. idNrFaktury maps to
        // nr, so the component reads FV/7 from that variable.
        Map<String, String> given = new HashMap<>(Map.of("saveToArchive", "false", "catalog", catalog.toString(), "fileName", "stocer.xml",
                "processDefId", "jpk_faktury", "dateStart", "2024-03-01", "dateEnd", "2024-03-31", "nipInvoice", "5260001246",
                "idNIPInvoice", "nip", "idDataWystawienia", "data_wyst"));
        given.putAll(Map.of("idNrFaktury", "nr", "idRodzajDokumentu", "rodzaj", "idDataOperacji", "data_op", "idNazwaPozycji", "pozycje",
                "idIlosc", "ilosc", "idCenaNetto", "netto", "idRazemNetto", "razem", "idRazemBrutto", "brutto", "idSymbolStawkiVat", "stawka"));
        given.putAll(Map.of("nipSubject", "9876543210", "kodUrzedu", "0402", "pelnaNazwa", "Firma", "kodKraju", "PL",
                "wojewodztwo", "Mazowieckie", "powiat", "Warszawa", "gmina", "Warszawa", "nrDomu", "1", "miejscowosc", "Warszawa",
                "kodPocztowy", "01001"));
        given.put("poczta", "Warszawa");
        // The run's own process has status_fk N, unlike the Y of both invoice processes.
        given.put("@process", process(Map.of("status_fk", "N")));

        InvocationResult result = StandIn.run("jpk.jpk_fa.stocer", given);

        assertTrue(result.isSuccessful(), result::toString);
        String xml = Files.readString(catalog.resolve("stocer.xml"), StandardCharsets.UTF_8);
        assertTrue(xml.contains("FV/7"), xml);
        assertFalse(xml.contains("FV/8"), xml);
        assertTrue(xml.contains("Papier"), xml);
        // The kodPocztowy value 01001 is expected in the file as 01-001, with a dash after the
        // first two digits.
        assertTrue(xml.contains("01-001"), xml);
        // 4.6 is brutto 24.6 minus razem 20.0, which also equals 23 percent of 20.0; only the
        // start of the element is matched, so trailing digits do not matter.
        assertTrue(xml.contains("<tns:P_14_1>4.6"), xml);
    }

    @Test
    void anUnknownDocumentClassFailsAndLeavesNoFile() throws Exception {
        Map<String, String> given = new HashMap<>(Map.of("saveToArchive", "true", "fileName", "jpk-no-class.xml",
                "docClassName", "Brak takiej klasy", "dataOd", "2024-03-01", "dataDo", "2024-03-31", "p1", "[\"2024-03-05\"]",
                "p2A", "[\"FV/2\"]", "p3C", "[\"S\"]", "p3D", "[\"A\"]"));
        given.putAll(Map.of("p15", "[1.0]", "p2B", "[\"FV/2\"]", "rodzajFaktury", "[\"VAT\"]"));

        InvocationResult result = StandIn.run("jpk.jpk_fa", values("jpk.jpk_fa", given));

        assertFalse(result.isSuccessful());
        // The failure text must carry the docClassName value verbatim.
        assertTrue(String.valueOf(result.getError()).contains("No found document class : 'Brak takiej klasy'"), result::toString);
        assertFalse(Files.exists(Path.of(System.getProperty("java.io.tmpdir"), "jpk-no-class.xml")));
    }

    private static String process(Map<String, Object> variables) {
        // Creates a jpk_faktury process as admin in package jpk with a mutable copy of the
        // variables, and returns the string createProcess gives back, which callers use as the
        // "@process" value.
        return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition("jpk_faktury", "admin", null, "jpk", new HashMap<>(variables)));
    }
}
