/*
 * Exercises the signing plugin's components against a local signing service: SendDocument,
 * SendReminder, WithdrawDocument, the CheckAutentiDocumentsStatus scheduled task and the endpoints
 * that fill the task's form. Before all tests, service() starts the server and the local service
 * and registers a client. It also writes the configuration CONFIG with that client's credentials
 * and creates the contracts document class and the Bufor.username parameter when they are missing.
 * stop() closes the service after all tests. Each test builds a process with process(), which
 * archives a contract of that class. send() then runs SendDocument and returns the id the
 * component stores in autentiDocId, and the test inspects or drives the service's copy of the
 * document through the autenti handle.
 */
package com.valdador.plugin.plusautenti;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.autenti.AutentiServer;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.form.AcceptButton;
import com.valdador.pwfl.workflow.form.FormService;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessIndex;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.ByteArrayInputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Autenti jobs against the local Autenti service: sending a process's documents to be signed, reminding and
 * withdrawing, and the task taking the signed document back into the process.
 */
class AutentiJobsTest {

    private static final String KEY = "com.valdador.plugin-plus-autenti";
    /**
     * Name of the plugin configuration every component run here passes as pcmConfigurationId.
     */
    private static final String CONFIG = "autenti_configuration";
    /**
     * The single signer's address. It is the emails variable of every process built here and the
     * address the service is expected to remind and take a signature from.
     */
    private static final String EMAIL = "anna.autenti@example.com";

    /**
     * Shared by all tests, so a test may meet documents sent by others; each test reads only its
     * own, by id.
     */
    private static AutentiServer autenti;
    private static DocumentClass contracts;

    @BeforeAll
    static void service() throws Exception {
        StandIn.server();
        autenti = AutentiServer.start();
        // Registers the client id and secret that the configuration below uses with
        // client_credentials.
        autenti.client("valdador", "client-secret");
        StandIn.configuration(KEY, CONFIG, "{\"apiUrl\":\"" + autenti.getUrl() + "\",\"connectionType\":"
                + "\"client_credentials\",\"clientId\":\"valdador\",\"clientSecret\":\"client-secret\"}");
        // The class and the parameter are created only when missing, so later runs on the same
        // database reuse them. The class carries the string index AutentiId, which the send test
        // reads back.
        contracts = ServiceFactory.getDocumentClassService().getDocumentClass("Autenti contracts");
        if (contracts == null) {
            contracts = new DocumentClass();
            contracts.setName("Autenti contracts");
            contracts.addIndex(new DocumentClassIndex(null, "AutentiId", IndexType.STRING));
            HostStore.get().add(contracts);
        }
        // Bufor.username is set to admin only when absent, so an existing value is left as it is.
        if (ServiceFactory.getSystemParameterService().getParameter("Bufor.username") == null) {
            StandIn.parameter("autenti", "Bufor.username", "admin");
        }
    }

    @AfterAll
    static void stop() {
        autenti.close();
    }

    @Test
    void sendsTheProcessDocumentsToBeSignedAndKeepsTheId() throws Exception {
        String processId = process("autenti-send");
        String documentId = send(processId);
        // After sending, the remote document is expected to be PROCESSING, to hold the file under
        // its archive name and to list its first party in the SIGNER role.
        JsonObject document = autenti.document(documentId);
        assertEquals("PROCESSING", document.get("status").getAsString());
        assertEquals("contract.pdf", document.getAsJsonArray("files").get(0).getAsJsonObject().get("filename").getAsString());
        assertEquals("SIGNER", document.getAsJsonArray("parties").get(0).getAsJsonObject().get("role").getAsString());
        // The archived contract is expected to carry, in its AutentiId index, the same remote id
        // the process variable holds.
        WfDocument sent = FinderFactory.getDocumentFinder().getDocumentsFromProcess(processId).get(0);
        assertEquals(documentId, sent.getIndexValue("AutentiId"));
    }

    @Test
    void signersOfUnequalNumberAreRefused() throws Exception {
        String processId = process("autenti-send");
        Map<String, String> values = sendValues(processId);
        // Two emails against single first name, last name, phone and role values make the array
        // parameters unequal in length, so the component refuses.
        values.put("signersEmail", "a@example.com,b@example.com");
        InvocationResult result = StandIn.run("plusautenti.applications.SendDocument", values);
        assertFalse(result.isSuccessful());
        assertTrue(String.valueOf(result.getError()).contains("Array parameters don't have the same length"), result::toString);
    }

    @Test
    void remindsTheSignersUntilTheySignAndWithdrawsOnce() throws Exception {
        String documentId = send(process("autenti-send"));
        // The reminder goes to the one signer. Once the document is withdrawn, a second withdrawal
        // fails and a reminder is refused as no longer available.
        assertTrue(StandIn.run("plusautenti.applications.SendReminder", Map.of("pcmConfigurationId", CONFIG, "documentId", documentId))
                .isSuccessful());
        assertEquals(List.of(EMAIL), autenti.reminded(documentId));

        assertTrue(StandIn.run("plusautenti.applications.WithdrawDocument", Map.of("pcmConfigurationId", CONFIG, "documentId", documentId))
                .isSuccessful());
        assertEquals("WITHDRAWN", autenti.document(documentId).get("status").getAsString());
        InvocationResult again = StandIn.run("plusautenti.applications.WithdrawDocument", Map.of("pcmConfigurationId", CONFIG, "documentId", documentId));
        assertFalse(again.isSuccessful());
        InvocationResult reminder = StandIn.run("plusautenti.applications.SendReminder", Map.of("pcmConfigurationId", CONFIG, "documentId", documentId));
        assertTrue(String.valueOf(reminder.getError()).contains("Reminder action is not available"), reminder::toString);
    }

    @Test
    void theTaskTakesTheSignedDocumentIntoTheProcessAndAcceptsTheTask() throws Exception {
        String processId = process("autenti-check");
        String documentId = send(processId);
        // Signing on the service side before the task runs gives the task a finished document to
        // collect.
        autenti.sign(documentId, EMAIL);
        // The parameters name the definition and task to scan, the action signed, the process
        // variables for the id, the status and the emails, and the document class and index for
        // the signed file.
        Map<String, String> values = new LinkedHashMap<>();
        values.put("pcmConfigurationId", CONFIG);
        values.put("processDefId", "autenti-check");
        values.put("activityDefId", "sign");
        values.put("actionId", "signed");
        values.put("moreThanOneAutentiIdInProcess", "false");
        values.put("autentiDocIdVariable", "autentiDocId");
        values.put("documentStatusVariable", "documentStatus");
        values.put("emailsVariableId", "emails");
        values.put("userStatusVariableId", "");
        values.put("rejectionCommentVariableId", "");
        values.put("signedDocumentClassName", "Autenti contracts");
        values.put("documentClassAutentiIdIdxName", "AutentiId");
        values.put("saveAsNewVersionIfAutentiIdExist", "false");
        InvocationResult result = StandIn.run("plusautenti.scheduledTask.CheckAutentiDocumentsStatus", values);
        assertTrue(result.isSuccessful(), result::toString);
        // One sign task is expected to be processed, and a file named signed_contract.pdf is added
        // to the process. The open activity afterwards is done, so the task was accepted.
        assertEquals("1 activity processed without errors", result.getReturned());
        assertTrue(FinderFactory.getDocumentFinder().getDocumentsFromProcess(processId).stream()
                .anyMatch(document -> document.getFile().getFileName().equals("signed_contract.pdf")));
        assertEquals("done", ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId).get(0).getActivityDefinitionId());
    }

    @Test
    void theFormsListProcessesTasksActionsVariablesClassesAndConfigurations() throws Exception {
        process("autenti-forms");
        // A string index and an accept button named signed are added to the definition and its
        // sign form, so the endpoints have a variable and an action to list.
        HostStore.get().processDefinitions().get("autenti-forms").addIndex(
                new ProcessIndex("autentiDocId", "autentiDocId", com.valdador.pwfl.workflow.process.IndexType.STRING, false));
        ServiceFactory.lookup(FormService.class).getForm("autenti-forms", "sign").getButtons().add(new AcceptButton("signed"));
        // The upper-case query is expected to find the lower-case definition id, so this search
        // ignores case.
        assertTrue(get("scheduledtask/processes?start=0&limit=50&query=AUTENTI-FO").contains("autenti-forms"));
        // With limit=1 the total is still 2, for sign and done, so total counts every match rather
        // than the page.
        assertTrue(get("scheduledtask/activities?processDefId=autenti-forms&start=0&limit=1&query=").contains("\"total\":2"));
        assertTrue(get("scheduledtask/activityActions?processDefId=autenti-forms&activityDefId=sign&start=0&limit=5&query=sig")
                .contains("signed"));
        assertTrue(get("scheduledtask/activityVariables?processDefId=autenti-forms&indexType=STRING&isTabular=false&start=0&limit=5&query=doc")
                .contains("autentiDocId"));
        assertTrue(get("documents/classes").contains("Autenti contracts"));
        assertTrue(get("documents/indexes?documentClassName=Autenti%20contracts").contains("AutentiId"));
        assertTrue(get("pcm/configurations?query=autenti").contains(CONFIG));
    }

    /**
     * Every form endpoint call must answer 200, and the body is returned as raw text for substring
     * checks.
     */
    private static String get(String path) throws Exception {
        HttpResponse<String> response = Http.plugin("GET", KEY, path, null);
        assertEquals(200, response.statusCode(), response.body());
        return response.body();
    }

    /** Sends the process's contract to its signer; the Autenti document id the process keeps. */
    private static String send(String processId) throws Exception {
        // "autentiDocId" in the send values names the variable the component fills, read back
        // here. An empty value means the component wrote no id.
        InvocationResult result = StandIn.run("plusautenti.applications.SendDocument", sendValues(processId));
        assertTrue(result.isSuccessful(), result::toString);
        String documentId = (String) ServiceFactory.getProcessService().getProcessContext(processId).get("autentiDocId");
        assertFalse(documentId.isEmpty());
        return documentId;
    }

    private static Map<String, String> sendValues(String processId) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("@process", processId);
        values.put("@activity", ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId).get(0).getActivityId());
        values.put("pcmConfigurationId", CONFIG);
        values.put("documentSrc", "DOCUMENTS_FROM_CLASS");
        values.put("documentClasses", "Autenti contracts");
        values.put("documentIdxName", "AutentiId");
        values.put("documentLang", "PL");
        values.put("signersFirstName", "Anna");
        values.put("signersLastName", "Nowak");
        values.put("signersEmail", EMAIL);
        values.put("signersPhoneNo", "+48500100200");
        values.put("signersRole", "Signer");
        values.put("signType", "Autenti e-signature");
        values.put("authorizationType", "E-mail");
        values.put("documentTitle", "Contract");
        values.put("autentiDocId", "autentiDocId");
        return values;
    }

    /** A process of the definition, its task "sign" open, with a contract of the class. */
    private static String process(String processDefId) {
        // The definition, with activities sign and done, is created once per id and reused by
        // later calls.
        ProcessDefinition definition = HostStore.get().processDefinitions().get(processDefId);
        if (definition == null) {
            definition = new ProcessDefinition("autenti", processDefId, processDefId);
            definition.addActivity("sign", "sign", "admin");
            definition.addActivity("done", "done", "admin");
            HostStore.get().define(definition);
        }
        // autentiDocId and documentStatus start empty for the components to fill; emails holds the
        // signer.
        Map<String, Object> variables = new HashMap<>();
        variables.put("autentiDocId", "");
        variables.put("documentStatus", "");
        variables.put("emails", EMAIL);
        String processId = ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition(processDefId, "admin", null,
                "autenti", variables));
        DocumentDefinition document = new DocumentDefinition();
        document.setDocumentClassId(contracts.getId());
        document.setFileName("contract.pdf");
        document.setUserName("admin");
        // The body is a short ASCII text that begins with a PDF header. It is stored as
        // contract.pdf in the contracts class and attached to the new process.
        document.setInputStream(new ByteArrayInputStream("%PDF-1.4 contract".getBytes(StandardCharsets.US_ASCII)));
        document.setProcessId(processId);
        ServiceFactory.getDocumentService().addDocument(document);
        return processId;
    }
}
