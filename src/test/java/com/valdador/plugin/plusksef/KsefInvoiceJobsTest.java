/*
 * Tests the plugin's invoice jobs and read-only lists against the shared environment in Ksef.
 * Invoices are archived as files and passed to the jobs by file id; process variables and the
 * returned context variables are then checked against the values generated by Ksef.invoice. The
 * functions that read the schema version and the outage status are called as components. The key,
 * document class, language and configuration lists are read over HTTP through Ksef.get.
 */
package com.valdador.plugin.plusksef;

import static com.valdador.plugin.plusksef.Ksef.get;
import static com.valdador.plugin.plusksef.Ksef.run;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.workflow.component.ContextVariables;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The plugin's jobs on invoice files and its lists: loading an invoice's data, the schema
 * functions, the key, document and configuration lists.
 */
class KsefInvoiceJobsTest {

    @Test
    void loadInvoiceInfoFromXmlSetsTheMappedVariablesAndTheContextVariables() throws Exception {
        long fileId = Ksef.file("FV-7.xml", Ksef.invoice("FV/7/2026", Ksef.SUPPLIER, Ksef.NIP, "200.00", "46.00", "246.00"));
        // The variables are seeded as a String, a Double and a String[], the types the assertions
        // below then expect back.
        String processId = Ksef.process(Map.of("number", "", "gross", 0.0, "names", new String[0]));

        // variable and ksefKey are parallel comma-separated lists: number takes Fa.P_2, gross
        // takes Fa.P_15 and names takes Fa.FaWiersz.P_7; both function lists are left empty.
        InvocationResult result = run("plusksef.autotask.LoadInvoiceInfoFromXml", "@process", processId, "fileId", String.valueOf(fileId),
                "schematVersion", "2", "variable", "number,gross,names", "ksefKey", "Fa.P_2,Fa.P_15,Fa.FaWiersz.P_7", "variableForFunction", "",
                "ksefKeyFn", "");

        assertTrue(result.isSuccessful(), result::toString);
        assertEquals("FV/7/2026", Ksef.variable(processId, "number"));
        assertEquals(246.0, Ksef.variable(processId, "gross"));
        // FaWiersz repeats, so P_7 yields one entry per invoice line, in document order.
        assertArrayEquals(new String[] { "Usługa A", "Usługa B" }, (String[]) Ksef.variable(processId, "names"));
        // Alongside the mapped variables, the result carries context variables keyed by dotted
        // element paths.
        Map<String, Object> context = result.get(ContextVariables.class).getValues();
        assertEquals(Ksef.SUPPLIER, context.get("Podmiot1.DaneIdentyfikacyjne.NIP"));
        assertEquals(200.0, context.get("Fa.P_13_1"));
        // Ksef.invoice writes P_13_1 but no P_13_2, so this key shows the value given to a missing
        // element.
        assertEquals(0.0, context.get("Fa.P_13_2"), "an element the invoice lacks takes its type's default");
    }

    @Test
    void loadInvoiceInfoFromXmlFailsOnAFileThatIsNoInvoice() throws Exception {
        long fileId = Ksef.file("note.xml", "<note>not an invoice</note>".getBytes());
        String processId = Ksef.process(Map.of("number", ""));

        InvocationResult result = run("plusksef.autotask.LoadInvoiceInfoFromXml", "@process", processId, "fileId", String.valueOf(fileId),
                "schematVersion", "2", "variable", "number", "ksefKey", "Fa.P_2", "variableForFunction", "", "ksefKeyFn", "");

        assertFalse(result.isSuccessful());
        // The failed run leaves the seeded empty string in place.
        assertEquals("", Ksef.variable(processId, "number"));
    }

    @Test
    void schemaFunctionsTellTheInvoiceSchemaVersion() throws Exception {
        long fileId = Ksef.file("FV-8.xml", Ksef.invoice("FV/8/2026", Ksef.SUPPLIER, Ksef.NIP, "1", "0.23", "1.23"));

        // Ksef.invoice declares FA (2), so the V2 check returns true and the V3 check returns
        // false.
        assertEquals(Boolean.TRUE, run("KSeF.isSchematV2", "fileId", String.valueOf(fileId)).getReturned());
        assertEquals(Boolean.FALSE, run("KSeF.isSchematV3", "fileId", String.valueOf(fileId)).getReturned());
    }

    @Test
    void outageFunctionGivesTheStatusMessageCoveringTheDay() throws Exception {
        // The message's window starts on the evening before the asked day and ends early on that
        // day, so a date inside it returns this message.
        Ksef.ksef().setLatarniaStatus("MAINTENANCE", List.of(Map.of("id", "m-1", "title", "Przerwa", "text", "Prace serwisowe",
                "start", "2026-11-30T22:00:00Z", "end", "2026-12-01T02:00:00Z")));

        JsonNode outage = Ksef.JSON.readTree((String) run("KSeF.getOutageForDate", "date", "2026-12-01").getReturned());
        assertEquals("m-1", outage.path("id").asText());
        // A day outside every window gives the empty JSON object as a string.
        assertEquals("{}", run("KSeF.getOutageForDate", "date", "2026-12-03").getReturned());
    }

    @Test
    void keyListsFilterAndPageTheSchemaKeys() throws Exception {
        // The lower-case query matches the upper-case NIP key; total counts both matches while
        // limit=1 returns only the first.
        JsonNode keys = get("api/ksefKeys/v2?query=nip&start=0&limit=1");
        assertEquals(2, keys.path("total").asInt());
        assertEquals(1, keys.path("data").size());
        assertEquals("Podmiot1.DaneIdentyfikacyjne.NIP", keys.path("data").get(0).path("key").asText());
        // KodQR appears in the full v3 list but not in the export list.
        assertEquals(0, get("api/ksefKeys/v3/toExport?query=KodQR&start=0&limit=10").path("total").asInt());
        assertEquals(1, get("api/ksefKeys/v3?query=KodQR&start=0&limit=10").path("total").asInt());
        // A version with no key list answers with status 500.
        assertEquals(500, Http.plugin("GET", Ksef.KEY, "api/ksefKeys/v4?query=&start=0&limit=10", null).statusCode());
    }

    @Test
    void documentAndConfigurationListsAnswer() throws Exception {
        DocumentClass invoices = Ksef.documentClass("KSeF number");
        // Spaces are written as %20 so the name survives as one query parameter; it is unique, so
        // exactly one class matches.
        JsonNode classes = get("documents/docClassList?query=" + invoices.getName().replace(" ", "%20") + "&start=0&limit=10");
        assertEquals(1, classes.path("total").asInt());
        assertEquals(invoices.getId().longValue(), classes.path("data").get(0).path("docClassId").asLong());
        assertEquals(2, get("documents/invoiceLanguages?query=&start=0&limit=10").path("total").asInt());

        String configId = Ksef.configV1();
        boolean listed = false;
        for (JsonNode config : get("config/configurationIds").path("data")) {
            // Other tests add configurations to the same plugin, so this only checks that the new
            // id is among those listed.
            listed |= configId.equals(config.path("configId").asText());
        }
        assertTrue(listed);
        assertEquals("KSeF API 2.0", get("config/apiVersions").path("V2").asText());
        assertEquals("Production", get("config/systemTypes").path("PROD").asText());
        assertEquals("KSeF token", get("config/apiV2authenticationMethods").path("KSEF_TOKEN").asText());
        // invoiceType is a mapping parameter for V2 only, not for V1.
        assertTrue(get("config/mappingParams?apiVersion=V2").has("invoiceType"));
        assertFalse(get("config/mappingParams?apiVersion=V1").has("invoiceType"));
    }
}
