/*
 * Tests the e-Nadawca plugin by looking it up through StandIn, invoking its data choosers through
 * the root context's ComponentInvoker, running one autotask against a newly created process, and
 * calling its controllers with Http.plugin. Three private helpers carry most of the work. chosen
 * builds the query and paging context and asserts success before it pulls out the
 * DataChooserResult rows. ok asserts a 200 status and returns the body for parsing. process makes
 * sure StandIn.server() is running and the process definition exists once in HostStore, then
 * creates a process and returns its id for the task's "@process" value.
 */
package com.valdador.plugin.plusenadawca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.component.registry.ComponentInvoker;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.search.Pagination;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The e-Nadawca plugin through the running start: its plugin and components, its list choosers and
 * its controllers over HTTP and the tasks' own answer for a configuration that does not exist.
 */
class EnadawcaTest {

    /**
     * Plugin key, used both to look up the plugin's state and as the plugin segment of every
     * Http.plugin path.
     */
    private static final String KEY = "com.valdador.plugin-plus-enadawca";
    /**
     * One shared ObjectMapper, used only to parse controller response bodies into trees.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    @Test
    void pluginIsActiveWithItsComponents() throws Exception {
        // String.valueOf compares the text form of whatever getState returns, and a null state
        // fails as "null" rather than throwing.
        assertEquals("ACTIVE", String.valueOf(StandIn.plugin(KEY).getState()));
        for (String task : List.of("SendEnvelope", "ClearEnvelope")) {
            // Ids are the fixed prefix plus the name; the name is the assertion message, so a
            // failure says which component is missing.
            assertNotNull(StandIn.component(ComponentKind.SCHEDULED_TASK, "plusenadawca.enadawca.scheduledtasks." + task), task);
        }
        // SendEnvelope and ClearEnvelope also appear here: they are expected as applications under
        // the autotasks prefix as well as scheduled tasks above.
        for (String application : List.of("GetEnvelopeBufferList", "GetEnvelopeContentFull", "GetPrintLabels", "SendEnvelope",
                "AddSingleRegisteredDomesticParcel", "CreateEnvelopeBuffer", "ClearEnvelope", "UpdateEnvelopeBuffer", "GetOutboxBook",
                "SetActiveCard", "RegisteredDomesticParcel", "InternationalParcel", "InternationalPackage",
                "InternationalDeclaredValueParcel", "Pocztex2021Today", "NonRegisteredWithNumberParcel",
                "CommercialNonRegisteredDomesticParcel", "CommercialRegisteredDomesticParcel", "Pocztex2021Carrier", "DomesticPackage",
                "NonRegisteredDomesticParcel", "RegisteredInternationalParcel", "DomesticValueLetter")) {
            assertNotNull(StandIn.component(ComponentKind.APPLICATION, "plusenadawca.enadawca.autotasks." + application), application);
        }
    }

    /**
     * Each row gives the chooser suffix, the full row count for an empty query, and the "name" of
     * the first row, so the chooser's order is checked as well, e.g. Wojewodztwo must give 16 rows
     * starting with dolnośląskie.
     */
    @ParameterizedTest
    @CsvSource({
            "Kategoria, 2, EKONOMICZNA",
            "Gabaryt, 2, GABARYT_A",
            "Format, 3, S",
            "SposobZwrotu, 2, LADOWA_EKONOMICZNA",
            "SposobPobrania, 2, PRZEKAZ",
            "PotwierdzenieDoreczeniaSposob, 2, SMS",
            "DeklaracjaCelnaRodzaj, 2, CN22",
            "DokumentTowarzyszacyRodzaj, 3, LICENCJA",
            "ZasadySpecjalne, 5, ADMINISTRACYJNA",
            "GodzinaDoreczenia, 2, DO_09_00",
            "Obszar, 2, MIASTO",
            "FormatPocztex2021, 5, S",
            "ZawartoscPrzesylkaZagraniczna, 4, KORESPONDENCJA",
            "ZawartoscDeklaracjaCelna, 6, SPRZEDAZ_TOWARU",
            "Wojewodztwo, 16, dolnośląskie",
            "UbezpieczenieRodzaj, 1, STANDARD",
            "ShipmentChannel, 3, PP",
            "PotwierdzeniOdbioruSposob, 2, POCZTEX_KURIER",
            "SposobNadaniaInterconnect, 3, ODBIOR_Z_ADRESU_PRYWATNEGO",
            "ZwrotDokumentow, 3, POCZTEX_KURIER",
            "ZawartoscSpecjalna, 6, OWADY",
    })
    void listChooserGivesTheValuesTheShipmentTasksTake(String chooser, int count, String first) throws Exception {
        // The one-argument chosen asks for start 0 and limit Integer.MAX_VALUE, so the count
        // covers the whole list rather than one page.
        List<Map<String, ?>> rows = chosen(chooser);
        assertEquals(count, rows.size(), rows::toString);
        assertEquals(first, rows.get(0).get("name"));
    }

    @Test
    void countryChooserMatchesThePolishNameAndPages() throws Exception {
        // Query "niemc" must match exactly one country, DE, while "germany" matches none, so the
        // search runs on the Polish name; an empty query from start 5 with limit 3 must still fill
        // a page of 3.
        List<Map<String, ?>> found = chosen("Countries", "niemc", 0, 10);
        assertEquals(1, found.size(), found::toString);
        assertEquals("DE", found.get(0).get("alfa2Code"));
        assertTrue(chosen("Countries", "germany", 0, 10).isEmpty());
        assertEquals(3, chosen("Countries", "", 5, 3).size());
    }

    @Test
    void taskFailsForAConfigurationThatDoesNotExist() throws Exception {
        // Task inputs are all strings; "@process" carries the id of a process created just for
        // this run.
        Map<String, String> values = new HashMap<>();
        values.put("configId", "no-such-configuration");
        values.put("bufferId", "1");
        values.put("@process", process("enadawca-clear"));
        InvocationResult result = StandIn.run("plusenadawca.enadawca.autotasks.ClearEnvelope", values);
        assertFalse(result.isSuccessful(), result::toString);
        // The error must quote the missing id; String.valueOf turns a null error into "null" so
        // the check fails with the result as its message.
        assertTrue(String.valueOf(result.getError()).contains("Configuration \"no-such-configuration\" does not exist"), result::toString);
    }

    @Test
    void controllerListsParametersAndPrintChoicesOverHttp() throws Exception {
        // Prefix query "mainShipment." paged to two rows: data holds exactly 2 while total exceeds
        // 2, so total counts every match and not just the page.
        JsonNode parameters = JSON.readTree(ok(Http.plugin("GET", KEY, "enadawca/parameters?query=mainShipment.&start=0&limit=2", null)));
        assertEquals(2, parameters.get("data").size(), parameters::toString);
        assertTrue(parameters.get("total").asInt() > 2, parameters::toString);
        assertTrue(parameters.get("data").get(0).get("id").asText().startsWith("mainShipment."), parameters::toString);
        assertTrue(ok(Http.plugin("GET", KEY, "enadawca/printmethodname", null)).contains("ALL_PARCELS_IN_ONE_FILE"));
        assertTrue(ok(Http.plugin("GET", KEY, "enadawca/printformatname", null)).contains("PDF_FORMAT"));
        assertTrue(ok(Http.plugin("GET", KEY, "enadawca/printkindname", null)).contains("ADDRESS_LABEL"));
        // The controller's list of voivodeships must have the same 16 entries as the Wojewodztwo
        // chooser.
        assertEquals(16, JSON.readTree(ok(Http.plugin("GET", KEY, "enadawca/wojewodztwo", null))).get("data").size());
        // Creates a JSON configuration file "enadawca-main" for this plugin through the
        // configuration manager plugin; the GET below depends on this POST having run first.
        assertEquals(200, Http.plugin("POST", "com.valdador.plugin-plugin-configuration-manager", "configuration/file/plugin/" + KEY,
                "{\"readableFileId\":\"enadawca-main\",\"fileType\":\"JSON\"}").statusCode());
        assertTrue(ok(Http.plugin("GET", KEY, "configuration", null)).contains("\"id\":\"enadawca-main\""));
    }

    /**
     * The body is the failure message, so a non-200 answer shows what the server said.
     */
    private static String ok(HttpResponse<String> response) {
        assertEquals(200, response.statusCode(), response::body);
        return response.body();
    }

    private static List<Map<String, ?>> chosen(String chooser) throws Exception {
        return chosen(chooser, "", 0, Integer.MAX_VALUE);
    }

    private static List<Map<String, ?>> chosen(String chooser, String query, int start, int limit) throws Exception {
        // Empty input values plus a context keyed by class; Map.of is immutable, so it is copied
        // into a HashMap to give the invoker a map it can change.
        InvocationResult result = StandIn.server().getRootContext().getBean(ComponentInvoker.class).invoke(
                "plusenadawca.enadawca.datachoosers." + chooser, Map.of(),
                new HashMap<>(Map.of(ComponentQueryData.class, new ComponentQueryData(query, new Pagination(null, start, limit), null))));
        // Asserting success first reports a failed chooser with the whole result before its data
        // is read.
        assertTrue(result.isSuccessful(), result::toString);
        return result.get(DataChooserResult.class).getData();
    }

    private static String process(String definitionId) throws Exception {
        // Starts or reuses the server before HostStore and ServiceFactory are touched.
        StandIn.server();
        // Defines the one-activity process only once per id, so repeated calls reuse the
        // definition.
        if (!HostStore.get().processDefinitions().containsKey(definitionId)) {
            HostStore.get().define(new ProcessDefinition("enadawca", definitionId, definitionId).addActivity("wait", "Waiting", "admin"));
        }
        // Creates a process with no starting variables and returns its id.
        return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition(definitionId, "admin", null, "enadawca", new HashMap<>()));
    }
}
