/*
 * Runs the GUS plugin's action, application, variable setter, REST controller and scheduled task
 * against a local registry server seeded with two units. Class setup writes the server's WSDL URL,
 * the user key and logxml=false into the GUS.* system parameters, so the plugin's calls go to the
 * local server. The process helper defines a one-activity process only once and presets every
 * target variable to "unchanged", which lets tests tell written variables from untouched ones.
 */
package com.valdador.plugin.gus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.administration.configuration.ParameterType;
import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.administration.configuration.SystemParameterService;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.gus.GusRegistryServer;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The GUS plugin against a local registry service; the server's parameters (the plugin's hook made
 * them) point at it.
 */
class GusJobsTest {

    static final String KEY = "com.valdador.plugin-gus";
    static final String USER_KEY = "abcde12345abcde12345";
    static final ObjectMapper JSON = new ObjectMapper();

    static GusRegistryServer gus;

    @BeforeAll
    static void registry() throws Exception {
        StandIn.server();
        // The registry accepts this key, and the same value is written into GUS.key below.
        gus = GusRegistryServer.start(USER_KEY);
        // The first unit has a KRS number and type P, the second has none and type F; the type and
        // silos codes turn into the descriptions asserted later.
        gus.addUnit(unit("017486564", "7792312568", "0000234972", "ACME SPÓŁKA Z O.O.", "Poznań", "P", "6"));
        gus.addUnit(unit("302635870", "7831738277", "", "JAN KOWALSKI USŁUGI", "Gniezno", "F", "1"));
        SystemParameterService parameters = ServiceFactory.getSystemParameterService();
        parameters.updateValue(gus.getWsdlUrl(), parameters.getParameter("GUS.wsdlHost"));
        parameters.updateValue(USER_KEY, parameters.getParameter("GUS.key"));
        parameters.updateValue("false", parameters.getParameter("GUS.logxml"));
    }

    @AfterAll
    static void close() {
        gus.close();
    }

    /**
     * Builds one registry record under the field names the server returns; all units share region,
     * street and postal code, which is why zip later reads 60-001.
     */
    static Map<String, String> unit(String regon, String nip, String krs, String name, String city, String type, String silos) {
        Map<String, String> unit = new LinkedHashMap<>();
        unit.put("Regon", regon);
        unit.put("Nip", nip);
        unit.put("StatusNip", "");
        unit.put("Nazwa", name);
        unit.put("Wojewodztwo", "WIELKOPOLSKIE");
        unit.put("Powiat", "m. " + city);
        unit.put("Gmina", city);
        unit.put("Miejscowosc", city);
        unit.put("KodPocztowy", "60-001");
        unit.put("Ulica", "ul. Testowa");
        unit.put("NrNieruchomosci", "12");
        unit.put("NrLokalu", "");
        unit.put("Typ", type);
        unit.put("SilosID", silos);
        unit.put("DataZakonczeniaDzialalnosci", "");
        unit.put("MiejscowoscPoczty", city);
        unit.put("Krs", krs);
        return unit;
    }

    /**
     * Pairs become an ordered map; an odd count throws ArrayIndexOutOfBoundsException on the last
     * key.
     */
    static Map<String, String> values(String... keysAndValues) {
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return values;
    }

    static String process(String nip) throws Exception {
        // HostStore is shared by the tests, so the definition is added only when it is absent.
        if (!HostStore.get().processDefinitions().containsKey("gus-contractor")) {
            HostStore.get().define(new ProcessDefinition("gus", "gus-contractor", "Contractor").addActivity("check", "Check", "admin"));
        }
        Map<String, Object> variables = new HashMap<>();
        variables.put("nip", nip);
        for (String variable : new String[] { "name", "city", "zip", "regon", "type", "register" }) {
            variables.put(variable, "unchanged");
        }
        return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition("gus-contractor", "admin", null, "gus", variables));
    }

    /**
     * Reads one variable from the process context; an id that was never set gives null.
     */
    static Object variable(String processId, String id) {
        return ServiceFactory.getProcessService().getProcessContext(processId).get(id);
    }

    @Test
    void hookRegistersTheServiceParametersOnce() throws Exception {
        SystemParameter key = ServiceFactory.getSystemParameterService().getParameter("GUS.key");
        // GUS.key is stored as a password parameter and GUS.logxml as a boolean one.
        assertEquals(ParameterType.PASSWORD, key.getParameterType());
        assertEquals("GUS WebService", key.getCategory().getKey());
        assertEquals(ParameterType.BOOLEAN, ServiceFactory.getSystemParameterService().getParameter("GUS.logxml").getParameterType());
        assertNotNull(StandIn.component(ComponentKind.ACTION, "gus.get-data.action"));
    }

    @Test
    void applicationSetsTheUnitsDataInTheProcessVariables() throws Exception {
        // The NIP is given with dashes, yet it finds unit 7831738277, so the search ignores the
        // dashes.
        String processId = process("783-173-82-77");
        // Each output parameter names the process variable to fill: "unit-type-desc" goes into
        // "type" and "silos-id-desc" into "register".
        InvocationResult result = StandIn.run("APPLICATION:gus.get-data.app", values("@process", processId, "search-type", "NIP",
                "search-value", "783-173-82-77", "name-subject", "name", "city", "city", "zip-code", "zip", "regon", "regon",
                "unit-type-desc", "type", "silos-id-desc", "register"));
        assertTrue(result.isSuccessful(), result::toString);
        assertEquals("JAN KOWALSKI USŁUGI", variable(processId, "name"));
        assertEquals("Gniezno", variable(processId, "city"));
        assertEquals("60-001", variable(processId, "zip"));
        assertEquals("302635870", variable(processId, "regon"));
        // Type F becomes "Jednostka fizyczna", and silos 1 becomes the CEIDG description.
        assertEquals("Jednostka fizyczna", variable(processId, "type"));
        assertEquals("Miejsce prowadzenia działalności zarejestrowanej w CEIDG", variable(processId, "register"));
    }

    @Test
    void anUnknownNumberLeavesTheVariablesAndAWrongSearchTypeIsRefused() throws Exception {
        String processId = process("1111111111");
        // The same component runs as a variable setter; a number with no unit still succeeds and
        // leaves "unchanged" in place.
        assertTrue(StandIn.run("VARIABLE_SETTER:gus.get-data.app", values("@process", processId, "search-type", "NIP",
                "search-value", "1111111111", "name-subject", "name")).isSuccessful());
        assertEquals("unchanged", variable(processId, "name"));
        // search-type is resolved as a SearchType constant by exact name, so "nip" fails where
        // "NIP" works.
        assertEquals("No enum constant com.valdador.plugin.gus.type.SearchType.nip", StandIn.run("APPLICATION:gus.get-data.app",
                values("@process", processId, "search-type", "nip", "search-value", "1111111111")).getError().getMessage());
    }

    @Test
    void controllerAnswersFromTheCacheWhileTheServiceIsDown() throws Exception {
        // This first KRS lookup reaches the service, and the test shows its answer is cached for
        // later calls.
        JsonNode unit = JSON.readTree(Http.plugin("GET", KEY, "gus/data?searchValue=0000234972&searchType=KRS", null).body());
        assertEquals("ACME SPÓŁKA Z O.O.", unit.get("name").asText());
        assertEquals("7792312568", unit.get("nip").asText());
        assertEquals("Jednostka prawna", unit.get("unitTypeDesc").asText());
        // Status "0" makes the server report a break; the finally restores status "1" so later
        // lookups and tests see the service up.
        gus.setServiceStatus("0", "Przerwa techniczna");
        try {
            // The KRS answer comes from the cache, while the REGON lookup was never cached and
            // comes back as an empty body.
            assertEquals("ACME SPÓŁKA Z O.O.", JSON.readTree(Http.plugin("GET", KEY, "gus/data?searchValue=0000234972&searchType=KRS",
                    null).body()).get("name").asText());
            assertEquals("", Http.plugin("GET", KEY, "gus/data?searchValue=017486564&searchType=REGON", null).body());
        } finally {
            gus.setServiceStatus("1", "");
        }
        // With the service back, the REGON lookup answers with the unit.
        assertEquals("017486564", JSON.readTree(Http.plugin("GET", KEY, "gus/data?searchValue=017486564&searchType=REGON", null)
                .body()).get("regon").asText());
    }

    @Test
    void scheduledTestTaskSearchesByEveryKind() throws Exception {
        // Runs with an empty parameter map; only the reported success is checked.
        InvocationResult result = StandIn.run("gus.scheduledtask.test", new HashMap<>());
        assertTrue(result.isSuccessful(), result::toString);
    }
}
