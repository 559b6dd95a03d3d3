/*
 * Exercises the vendor checker plugin end to end: its HTTP controller, process applications,
 * validator, actions and flat-file scheduled tasks. One VatRegistersServer, started before all
 * tests, holds an active taxpayer and an exempt one, each with one account. Its URLs reach the
 * plugin through a parameter and a system property. web calls the plugin's endpoints with basic
 * auth and parses the JSON answer, and process creates processes of a "vendor-invoice" definition
 * that is defined once. StandIn.run invokes components with string values built by values. The
 * flat-file test checks that after loading a day's file, checks of that day are answered from it.
 */
package com.valdador.plugin.vendor.checker;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.vat.VatRegistersServer;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The vendor checker against the local tax register (its accounts API and flat file), to which the
 * setting plus-vendor.server.address and the property plikplaski.url point.
 */
class VendorCheckerJobsTest {

    /**
     * Plugin key, used as the path segment after /plugin/ in every web call.
     */
    static final String KEY = "com.valdador.plugin-vendor.checker";
    static final String NIP = "5260250274";
    /**
     * NRB is registered for NIP and EXEMPT_NRB for EXEMPT_NIP, so pairing NRB with EXEMPT_NIP is a
     * mismatch the register answers with NIE.
     */
    static final String NRB = "61109010140000071219812874";
    static final String EXEMPT_NIP = "7792312568";
    static final String EXEMPT_NRB = "27114020040000300201355387";
    /**
     * Message expected when the register knows no taxpayer for an account.
     */
    static final String NO_IBAN = "Rachunek nie figuruje na wykazie";

    /**
     * Shared by all tests; started in register() and closed in close().
     */
    static VatRegistersServer register;

    @BeforeAll
    static void register() throws Exception {
        StandIn.server();
        register = VatRegistersServer.start();
        register.register(NIP, "MINISTERSTWO", LocalDate.of(2010, 1, 1), "Czynny");
        register.registerAccount(NIP, NRB);
        register.register(EXEMPT_NIP, "ZWOLNIONY SP. Z O.O.", LocalDate.of(2015, 1, 1), "Zwolniony");
        register.registerAccount(EXEMPT_NIP, EXEMPT_NRB);
        setParameter("plus-vendor.server.address", register.getMfUrl().substring(0, register.getMfUrl().length() - 1));
        // A JVM-wide system property, cleared again in close() so it does not carry over to other
        // test classes.
        System.setProperty("plikplaski.url", register.getFlatFileUrl());
    }

    @AfterAll
    static void close() {
        System.clearProperty("plikplaski.url");
        register.close();
    }

    static void setParameter(String key, String value) throws Exception {
        // Every setting goes under the "Plus VENDOR Checker" group.
        StandIn.parameter("Plus VENDOR Checker", key, value);
    }

    /**
     * Pairs alternating arguments into an insertion-ordered map; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    static Map<String, String> values(String... keysAndValues) {
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return values;
    }

    /**
     * Sends method to /plugin/KEY/path on the server's port and fails the test unless the status
     * is 200.
     */
    static JsonNode web(String method, String path, String form) throws Exception {
        // The credentials "admin:" are user admin with an empty password.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + StandIn.server().getPort() + "/plugin/" + KEY + "/" + path))
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:".getBytes(StandardCharsets.UTF_8)))
                .method(method, form == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(form));
        // Only a form body gets a URL-encoded content type; GET calls pass null and send no body.
        if (form != null) {
            request.header("Content-Type", "application/x-www-form-urlencoded");
        }
        HttpResponse<String> response = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
        // The body is passed lazily as the failure message, so a non-200 answer shows what the
        // plugin returned.
        assertEquals(200, response.statusCode(), response::body);
        return new ObjectMapper().readTree(response.body());
    }

    static String process(Map<String, Object> variables) throws Exception {
        // Defines the definition only when the host store lacks it, since several tests create
        // processes of it.
        if (!HostStore.get().processDefinitions().containsKey("vendor-invoice")) {
            HostStore.get().define(new ProcessDefinition("vendor", "vendor-invoice", "Invoice").addActivity("check", "Check", "admin"));
        }
        // Returns the new process id, whose context variable() reads.
        return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition("vendor-invoice", "admin", null, "vendor", variables));
    }

    static Object variable(String processId, String id) {
        return ServiceFactory.getProcessService().getProcessContext(processId).get(id);
    }

    @Test
    void controllerChecksAccountsOfNips() throws Exception {
        // NIP is sent with dashes and IBAN with a PL prefix and spaces (+ in the form), yet both
        // match the plain NIP and NRB registered, so the answer is TAK.
        JsonNode assigned = web("POST", "api/check/iban", "nip=526-025-02-74&iban=PL61+1090+1014+0000+0712+1981+2874&date=2024-05-06&processid=p1");
        assertEquals("TAK", assigned.get("message").asText(), assigned::toString);
        assertEquals("comment.valid.nip.true", assigned.get("commentKey").asText());
        // reuestId is the plugin's field name; an online check gives five word characters, a dash
        // and seven more, unlike the flatfile- ids of file answers.
        assertTrue(assigned.get("reuestId").asText().matches("\\w{5}-\\w{7}"), assigned::toString);

        // another taxpayer's account: the register says NIE and its search finds the other owner
        JsonNode checks = web("POST", "api/check/ibans", "nips[]=" + EXEMPT_NIP + "&ibans[]=" + NRB + "&ibans[]=" + "11111111111111111111111111"
                + "&dates[]=2024-05-06&processid=p1");
        assertEquals("NIE", checks.get("data").get(0).get("message").asText(), checks::toString);
        assertEquals("comment.valid.nip.false", checks.get("data").get(0).get("commentKey").asText());
        // The second account has no owner in the register, so its message is NO_IBAN rather than
        // NIE.
        assertEquals(NO_IBAN, checks.get("data").get(1).get("message").asText(), checks::toString);
    }

    @Test
    void aWrongNipGetsTheRegistersAnswer() throws Exception {
        // A three-digit NIP yields success false and the register's length message, passed through
        // unchanged.
        JsonNode wrong = web("POST", "api/check/iban", "nip=526&iban=" + NRB + "&date=2024-05-06&processid=p1");
        assertFalse(wrong.get("success").asBoolean());
        assertEquals("Pole 'NIP' ma nieprawidłową długość. Wymagane 10 znaków.", wrong.get("message").asText());
    }

    @Test
    void controllerAnswersEntitiesAndTheirParameters() throws Exception {
        // searchType NRB looks the entity up by account, so EXEMPT_NRB gives the exempt company's
        // name.
        JsonNode entity = web("GET", "api/entity?nipNrb=" + EXEMPT_NRB + "&date=2024-05-06&searchType=NRB", null);
        assertTrue(entity.get("success").asBoolean(), entity::toString);
        assertEquals("ZWOLNIONY SP. Z O.O.", entity.get("data").get("NAME").asText(), entity::toString);

        // nipsOrNrbs and dates are parallel; the second NIP is invalid, so its entry carries
        // ERROR_MESSEGE while the call as a whole still succeeds.
        JsonNode entities = web("POST", "api/entities", "nipsOrNrbs[]=" + NIP + "&nipsOrNrbs[]=1234567890&dates[]=2024-05-06&dates[]=2024-05-06"
                + "&searchType=NIPS&entityParamsName[]=NAME&entityParamsName[]=ERROR_MESSEGE");
        assertTrue(entities.get("success").asBoolean(), entities::toString);
        assertEquals("MINISTERSTWO", entities.get("data").get(0).get("NAME").asText(), entities::toString);
        assertEquals("Nieprawidłowy NIP.", entities.get("data").get(1).get("ERROR_MESSEGE").asText(), entities::toString);

        // start and limit page the parameter names that match the query: four match pesel and
        // limit 2 returns two of them.
        JsonNode params = web("GET", "dpwe/entityparams?query=pesel&start=0&limit=2", null);
        assertEquals(4, params.get("total").asInt());
        assertEquals(2, params.get("data").size());
        assertEquals("string[]", web("GET", "dpwe/entityheadertypes", null).get("REQUEST_ID").asText());
        assertTrue(web("GET", "dpwe/entityheaderparams?query=&start=0&limit=10", null).get("total").asInt() > 0);
        assertEquals("string[]", web("GET", "dpwe/entitytypes", null).get("PARTNERS_NIP").asText());
    }

    @Test
    void applicationSetsTheStatusesAndCommentsTheChecks() throws Exception {
        Map<String, Object> variables = new HashMap<>();
        // The application writes into these: status names the String[] variable statuses,
        // requestId the string variable requests.
        variables.put("statuses", new String[0]);
        variables.put("requests", "");
        String processId = process(variables);
        // nip_regon holds two NIPs and iban one account, so NRB is checked against each NIP in
        // turn, giving TAK for NIP and NIE for EXEMPT_NIP.
        InvocationResult result = StandIn.run("APPLICATION:vendor.checker.check-iban.app", values("@process", processId, "@user", "admin",
                "nip_regon", NIP + "," + EXEMPT_NIP, "iban", NRB, "date", "2024-05-08", "status", "statuses", "comment", "true",
                "requestId", "requests"));
        assertTrue(result.isSuccessful(), result::toString);
        assertArrayEquals(new String[] { "TAK", "NIE" }, (String[]) variable(processId, "statuses"));
        // The request ids of both checks are joined with ';' in NIP order.
        assertTrue(((String) variable(processId, "requests")).matches("\\w{5}-\\w{7};\\w{5}-\\w{7}"));
        // comment true adds one process comment that joins both results with <br>.
        assertEquals("Account is assigned to NIP " + NIP + "<br>Account is not assigned to NIP " + EXEMPT_NIP,
                ServiceFactory.getCommentService().getCommentsForProcess(processId).get(0).getComment());
    }

    @Test
    void entityApplicationsMapTheSubjectsToVariables() throws Exception {
        Map<String, Object> variables = new HashMap<>();
        // Preset with the types the applications write: strings for single values, String[] for
        // names.
        variables.put("name", "");
        variables.put("vat", "");
        variables.put("status", "");
        variables.put("names", new String[0]);
        String processId = process(variables);
        // entityParamsName and variables are parallel lists, so NAME goes to name and STATUS_VAT
        // to vat; processingStatus names the variable that receives OK.
        InvocationResult one = StandIn.run("APPLICATION:vendor.checker.entity-info.app", values("@process", processId, "nipOrNrb", NIP,
                "date", "2024-05-06", "searchType", "NIP", "entityParamsName", "NAME,STATUS_VAT", "variables", "name,vat",
                "processingStatus", "status", "comment", "false"));
        assertTrue(one.isSuccessful(), one::toString);
        assertEquals("MINISTERSTWO", variable(processId, "name"));
        assertEquals("Czynny", variable(processId, "vat"));
        assertEquals("OK", variable(processId, "status"));

        // One date serves both accounts, and each entity's NAME lands at the same place in names
        // as its account.
        InvocationResult many = StandIn.run("APPLICATION:vendor.checker.entities-info.app", values("@process", processId,
                "nipsOrNrbs", NRB + "," + EXEMPT_NRB, "dates", "2024-05-06", "searchType", "NRBS", "entityParamsName", "NAME",
                "variables", "names", "comment", "false"));
        assertTrue(many.isSuccessful(), many::toString);
        assertArrayEquals(new String[] { "MINISTERSTWO", "ZWOLNIONY SP. Z O.O." }, (String[]) variable(processId, "names"));
    }

    @Test
    void validatorMarksAnAccountNotOnTheList() throws Exception {
        Map<String, Object> variables = new HashMap<>();
        variables.put("nip", NIP);
        // The process holds NIP with an account that the register gives to EXEMPT_NIP.
        variables.put("iban", EXEMPT_NRB);
        String processId = process(variables);
        // nip_regon and iban here name process variables, not values.
        ValidationErrors errors = StandIn.run("vendor.checker.check-iban.validator", values("@process", processId, "nip_regon", "nip",
                "iban", "iban", "confirm", "false", "comment", "false", "confirm-error", "false", "addRequestId", "false"))
                .get(ValidationErrors.class);
        // The check fails only when there are neither errors nor callbacks; either one counts as
        // marking the account.
        assertFalse(errors.areEmpty() && errors.getCallbacks().isEmpty(), errors::toString);
    }

    @Test
    void actionsAreRegistered() throws Exception {
        // Each of the four action ids must resolve to a registered component.
        for (String id : new String[] { "vendor.checker.check-iban.action", "vendor.checker.table-check-iban.action",
                "vendor.checker.entity-info.action", "vendor.checker.entities-info.action" }) {
            assertNotNull(StandIn.component(ComponentKind.ACTION, id), id);
        }
    }

    @Test
    void flatFileTasksLoadTheHashesThatAnswerChecksOfThatDay() throws Exception {
        // Loads the flat file of 2024-05-07; the register's two taxpayers give two rows.
        InvocationResult load = StandIn.run("SCHEDULED_TASK:vendor.checker.download-current-flat-file.task", values("fileDate", "2024-05-07"));
        assertTrue(load.isSuccessful(), load::toString);
        assertEquals("saved  2 rows", load.getReturned());
        // A second load of the same date reports that data exists and downloads nothing.
        assertEquals("Data exist, don't need download",
                StandIn.run("SCHEDULED_TASK:vendor.checker.download-current-flat-file.task", values("fileDate", "2024-05-07")).getReturned());

        // With that day's hashes stored, the check is answered from the file, shown by the
        // flatfile- prefix of reuestId.
        JsonNode fromFile = web("POST", "api/check/iban", "nip=" + EXEMPT_NIP + "&iban=" + EXEMPT_NRB + "&date=2024-05-07&processid=p2");
        assertEquals("TAK", fromFile.get("message").asText(), fromFile::toString);
        assertTrue(fromFile.get("reuestId").asText().startsWith("flatfile-"), fromFile::toString);

        // The daily task runs with a seven-day retention and must succeed before the check below.
        InvocationResult daily = StandIn.run("SCHEDULED_TASK:vendor.checker.download-flat-file.task", values("deleteAfterDays", "7"));
        assertTrue(daily.isSuccessful(), daily::toString);
        // the day of 2024-05-07 is pruned: its check asks the register again
        JsonNode online = web("POST", "api/check/iban", "nip=" + NIP + "&iban=" + NRB + "&date=2024-05-07&processid=p2");
        // The online id pattern here, not flatfile-, shows the register answered.
        assertTrue(online.get("reuestId").asText().matches("\\w{5}-\\w{7}"), online::toString);
    }
}
