/*
 * Exercises the VAT status plugin's controller, applications, validators and action registration
 * against VatRegistersServer, a local server that answers both as the Ministry of Finance
 * whitelist and as VIES. registers starts it, registers the sample taxpayers and points the
 * mf.whitelist.url and vies.url system properties at it; close clears those properties and stops
 * the server. Tests reach the controller over HTTP through Http.plugin with KEY, or run components
 * with StandIn.run against processes made by process, then read the process variables and
 * comments. The constant texts are the Polish status messages the plugin is expected to produce.
 */
package com.valdador.plugin.check_status_vat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.check_status_vat.schemas.MessageConfirm;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.vat.VatRegistersServer;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The VAT status check against local VAT registers (the Ministry of Finance's and VIES), to which
 * the settings mf.whitelist.url and vies.url point.
 */
class CheckStatusVatJobsTest {

    /**
     * The plugin key that Http.plugin uses to route requests to this plugin's controller.
     */
    static final String KEY = "com.valdador.plugin-check-status-vat";
    static final String ACTIVE = "Podmiot o podanym identyfikatorze podatkowym NIP jest zarejestrowany jako podatnik VAT czynny";
    static final String RELEASED = "Podmiot o podanym identyfikatorze podatkowym NIP jest zarejestrowany jako podatnik VAT zwolniony";
    static final String INCORRECT = "Niepoprawny nr NIP";

    /**
     * Shared by every test. The unavailability test switches the whitelist off and on through it.
     */
    static VatRegistersServer registers;

    @BeforeAll
    static void registers() throws Exception {
        StandIn.server();
        registers = VatRegistersServer.start();
        registers.register("5260250274", "MINISTERSTWO", LocalDate.of(2010, 1, 1), "Czynny");
        registers.register("7792312568", "ZWOLNIONY SP. Z O.O.", LocalDate.of(2015, 1, 1), "Zwolniony");
        // 1234563218 is registered twice, first as Czynny and later as Niezarejestrowany, so its
        // answer depends on the date asked.
        registers.register("1234563218", "WYREJESTROWANY", LocalDate.of(2012, 1, 1), "Czynny");
        registers.register("1234563218", "WYREJESTROWANY", LocalDate.of(2020, 1, 1), "Niezarejestrowany");
        // Used only by the unavailability test.
        registers.register("2222222222", "NIEDOSTĘPNY", LocalDate.of(2012, 1, 1), "Czynny");
        registers.registerVies("DE", "123456789", "ACME GMBH", "BERLIN");
        // The properties are set after the registrations, so the plugin is pointed at a server
        // that already holds the data.
        System.setProperty("mf.whitelist.url", registers.getMfUrl());
        System.setProperty("vies.url", registers.getViesUrl());
    }

    @AfterAll
    static void close() {
        System.clearProperty("mf.whitelist.url");
        System.clearProperty("vies.url");
        registers.close();
    }

    static Map<String, String> values(String... keysAndValues) {
        Map<String, String> values = new LinkedHashMap<>();
        // Pairs consecutive arguments as key and value, in order. An odd count makes
        // keysAndValues[i + 1] throw ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return values;
    }

    static String process(Map<String, Object> variables) throws Exception {
        // vat-invoice is defined on the first call only; later calls reuse the definition.
        if (!HostStore.get().processDefinitions().containsKey("vat-invoice")) {
            HostStore.get().define(new ProcessDefinition("vat", "vat-invoice", "Invoice").addActivity("check", "Check", "admin"));
        }
        return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition("vat-invoice", "admin", null, "vat", variables));
    }

    static Object variable(String processId, String id) {
        return ServiceFactory.getProcessService().getProcessContext(processId).get(id);
    }

    static String status(String nip, String date) throws Exception {
        // Asks the controller about one NIP on a date and returns only its statusCode. An empty
        // date is sent as it is.
        return new ObjectMapper().readTree(Http.plugin("GET", KEY, "status/one?nip=" + nip + "&date=" + date, null).body())
                .get("statusCode").asText();
    }

    @Test
    void controllerAnswersTheStatusOfOneNipAndOfATable() throws Exception {
        // The dashed form 526-025-02-74 is expected to give the same ACTIVE answer as 5260250274.
        JsonNode one = new ObjectMapper().readTree(Http.plugin("GET", KEY, "status/one?nip=526-025-02-74&date=", null).body());
        assertEquals(ACTIVE, one.get("status").asText());
        assertEquals("ACTIVE", one.get("statusCode").asText());
        // The request id is expected as five word characters, a dash, then seven.
        assertTrue(one.get("requestId").asText().matches("\\w{5}-\\w{7}"), one::toString);

        // skipEmptyValue=false keeps the empty NIP in the table, so total is 3 and row 1 gets an
        // answer.
        JsonNode table = new ObjectMapper().readTree(Http.plugin("POST", KEY, "status/multi?skipEmptyValue=false",
                "[{\"nip\":\"7792312568\",\"row\":0},{\"nip\":\"\",\"row\":1},{\"nip\":\"DE123456789\",\"row\":2}]").body());
        assertEquals(3, table.get("total").asInt());
        assertEquals(RELEASED, table.get("data").get(0).get("status").asText());
        // the empty NIP gets the code's own answer
        assertEquals(INCORRECT, table.get("data").get(1).get("status").asText());
        // The DE prefix sends the number to VIES, where DE123456789 is registered, giving
        // ACTIVE_VIES.
        assertEquals("ACTIVE_VIES", table.get("data").get(2).get("statusCode").asText());
    }

    @Test
    void applicationSetsTheStatusVariablesAndCommentsTheCheck() throws Exception {
        Map<String, Object> variables = new HashMap<>();
        for (String id : new String[] { "status", "code", "request" }) {
            // Each target variable exists before the run, holding an empty string, so the
            // application has variables to write into.
            variables.put(id, "");
        }
        String processId = process(variables);
        // status, controller-var and request-id name the variables that receive the message, the
        // status code and the request id.
        InvocationResult result = StandIn.run("APPLICATION:status-vat-app", values("@process", processId, "@user", "admin",
                "nip", "5260250274", "status", "status", "controller-var", "code", "request-id", "request"));
        assertTrue(result.isSuccessful(), result::toString);
        assertEquals(ACTIVE, variable(processId, "status"));
        assertEquals("ACTIVE", variable(processId, "code"));
        assertTrue(((String) variable(processId, "request")).matches("\\w{5}-\\w{7}"));
        // The application also adds a comment to the process: the NIP followed by the status
        // message.
        assertEquals("NIP 5260250274: " + ACTIVE, ServiceFactory.getCommentService().getCommentsForProcess(processId).get(0).getComment());
    }

    @Test
    void tableApplicationSetsTheStatusesInTheOrderOfTheNips() throws Exception {
        Map<String, Object> variables = new HashMap<>();
        // statuses is an array, so it receives one message per NIP. codes is a string, so it
        // receives the codes joined with commas.
        variables.put("statuses", new String[0]);
        variables.put("codes", "");
        String processId = process(variables);
        // The three NIPs are expected as RELEASED, INCORRECT and OUTSIDE_THE_EU, in that order.
        InvocationResult result = StandIn.run("APPLICATION:status-vat-tab-app", values("@process", processId,
                "nips", "7792312568,1234567890,US123", "status", "statuses", "controller-var", "codes"));
        assertTrue(result.isSuccessful(), result::toString);
        assertArrayEquals(new String[] { RELEASED, INCORRECT, "NIP spoza PL i UE – nie podlega weryfikacji" },
                (String[]) variable(processId, "statuses"));
        assertEquals("RELEASED,INCORRECT,OUTSIDE_THE_EU", variable(processId, "codes"));
    }

    @Test
    void validatorBlocksAnIncorrectNipAndAsksToConfirmAnExemptOne() throws Exception {
        // An incorrect NIP yields an error message. An exempt NIP yields no error but a
        // MessageConfirm callback. An active NIP yields neither.
        ValidationErrors incorrect = StandIn.run("status-vat-validator", values("nip-input-mode", "VALUE", "nip-value", "1234567890",
                "on-off-comment", "false")).get(ValidationErrors.class);
        assertEquals("NIP 1234567890: " + INCORRECT, incorrect.getMessage());

        ValidationErrors released = StandIn.run("status-vat-validator", values("nip-input-mode", "VALUE", "nip-value", "7792312568",
                "on-off-comment", "false", "comment-type", "confirm")).get(ValidationErrors.class);
        assertTrue(released.getErrors().isEmpty());
        MessageConfirm confirm = (MessageConfirm) released.getCallbacks().get(0);
        // The confirmation message adds <br><br> and a question after the NIP line.
        assertEquals("NIP 7792312568: " + RELEASED + "<br><br>Czy faktura jest poprawna?", confirm.getMsg());
        assertTrue(confirm.isAddComment());

        ValidationErrors active = StandIn.run("status-vat-validator", values("nip-input-mode", "VALUE", "nip-value", "5260250274",
                "on-off-comment", "false")).get(ValidationErrors.class);
        assertTrue(active.areEmpty() && active.getCallbacks().isEmpty(), active::toString);
    }

    @Test
    void tableValidatorMarksTheRowsOfIncorrectNips() throws Exception {
        Map<String, Object> variables = new HashMap<>();
        // skip-empty-value is true, so the empty middle NIP is not marked. Of the two expected
        // errors, the first points at row index 2 and the second carries the message, which counts
        // rows from 1, giving Wiersz 3.
        variables.put("nips", new String[] { "5260250274", "", "1234567890" });
        String processId = process(variables);
        ValidationErrors errors = StandIn.run("status-vat-validator-tab", values("@process", processId, "nip", "nips",
                "skip-empty-value", "true")).get(ValidationErrors.class);
        assertEquals(2, errors.getErrors().size(), errors::toString);
        assertEquals(2, errors.getErrors().get(0).getRow());
        assertEquals("Wiersz 3, NIP 1234567890: " + INCORRECT, errors.getErrors().get(1).getMessage());
    }

    @Test
    void actionsAreRegisteredWithTheirParameters() throws Exception {
        // Checks that both actions are registered with a definition that includes the given
        // parameter.
        assertNotNull(StandIn.component(ComponentKind.ACTION, "check-nip-action").getDefinition().getParameter("on-off-comment"));
        assertNotNull(StandIn.component(ComponentKind.ACTION, "check-nip-action-tab").getDefinition().getParameter("skip-empty-value"));
    }

    @Test
    void statusIsTheRegistersOnTheDayAndForeignNumbersAreCheckedInVies() throws Exception {
        // A date before the later register entry gives ACTIVE, while an empty date gives the
        // latest entry, UNREGISTERED.
        assertEquals("ACTIVE", status("1234563218", "2019-06-01"));
        assertEquals("UNREGISTERED", status("1234563218", ""));
        // A NIP the register does not hold gives NOT_FIGURED. A DE number unknown to VIES gives
        // INACTIVE_VIES, and a US number is not checked anywhere.
        assertEquals("NOT_FIGURED", status("1111111111", ""));
        assertEquals("INACTIVE_VIES", status("DE999999999", ""));
        assertEquals("OUTSIDE_THE_EU", status("US123456", ""));
        // The number of whitelist searches is taken before the check.
        long searches = registers.mfSearches();
        assertEquals("INCORRECT", status("1234563219", ""));
        assertEquals(searches, registers.mfSearches(), "a NIP with a wrong check digit is not searched for");
    }

    @Test
    void anUnavailableRegisterIsReportedAndAskedAgainLater() throws Exception {
        // The finally block switches the register back on, so later tests reach it even if the
        // assertion fails.
        registers.setMfAvailable(false);
        try {
            assertEquals("WEBSITE_IS_UNAVAILABLE", status("2222222222", ""));
        } finally {
            registers.setMfAvailable(true);
        }
        // The same NIP asked again once the register is back is answered ACTIVE, so the
        // unavailable answer was not kept.
        assertEquals("ACTIVE", status("2222222222", ""));
    }
}
