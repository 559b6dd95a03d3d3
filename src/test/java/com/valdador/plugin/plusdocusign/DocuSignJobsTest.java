package com.valdador.plugin.plusdocusign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.docusign.DocuSignServer;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The DocuSign jobs against the local DocuSign service: sending the task's documents in an envelope to the company's
 * and the supplier's signers, and the task taking the signed documents back and accepting the task once all signed.
 */
class DocuSignJobsTest {

    private static final String KEY = "com.valdador.plugin-plusdocusign";
    private static final String CONFIG = "docusign_configuration";

    private static DocuSignServer docuSign;
    private static ConfigurationFileService files;
    private static byte[] installed;
    private static String buffer;
    private static DocumentClass contracts;

    @BeforeAll
    static void service() throws Exception {
        StandIn.server();
        docuSign = DocuSignServer.start();
        KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        docuSign.integration("test-integration", "test-user", "Valdador", (RSAPublicKey) key.getPublic());
        files = StandIn.plugin("com.valdador.plugin-plugin-configuration-manager").getContext().getBean(ConfigurationFileService.class);
        try (InputStream in = files.readFile(KEY, CONFIG)) {
            installed = in.readAllBytes();
        }
        configure(docuSign.getHost(), "test-user", "-----BEGIN PRIVATE KEY-----\\n"
                + Base64.getMimeEncoder().encodeToString(key.getPrivate().getEncoded()).replace("\r\n", "\\n") + "\\n-----END PRIVATE KEY-----");
        buffer = StandIn.parameter("docusign", "Bufor.username", "admin");
        contracts = ServiceFactory.getDocumentClassService().getDocumentClass("DocuSign contracts");
        if (contracts == null) {
            contracts = new DocumentClass();
            contracts.setName("DocuSign contracts");
            HostStore.get().add(contracts);
        }
        if (ServiceFactory.getUserService().getUser("ds.anna") == null) {
            User anna = new User("ds.anna", "pw");
            anna.setFirstName("Anna");
            anna.setLastName("Nowak");
            anna.setEmail("anna.nowak@example.com");
            ServiceFactory.getUserService().createUser(anna, new ArrayList<>(), new ArrayList<>());
            ServiceFactory.getUserService().createUser(new User("ds.nomail", "pw"), new ArrayList<>(), new ArrayList<>());
        }
    }

    @AfterAll
    static void stop() throws Exception {
        files.saveFile(KEY, CONFIG, new ByteArrayInputStream(installed));
        if (buffer != null) {
            StandIn.parameter("docusign", "Bufor.username", buffer);
        }
        docuSign.close();
    }

    @Test
    void sendsTheTaskDocumentsToTheSignersAndKeepsTheEnvelopeId() throws Exception {
        String processId = process("docusign-send");
        InvocationResult result = StandIn.run("send-envelope", sendValues(processId));
        assertTrue(result.isSuccessful(), result::toString);
        String envelopeId = (String) ServiceFactory.getProcessService().getProcessContext(processId).get("envelopeId");
        ObjectNode envelope = docuSign.envelope(envelopeId);
        assertEquals("sent", envelope.get("status").asText());
        assertEquals("Contract to sign", envelope.get("emailSubject").asText());
        assertEquals("contract.pdf", envelope.get("documents").get(0).get("name").asText());
        assertEquals("Anna Nowak", envelope.get("signers").get(0).get("name").asText());
        assertEquals("anna.nowak@example.com", envelope.get("signers").get(0).get("email").asText());
        assertEquals("sent", envelope.get("signers").get(0).get("status").asText());
        assertEquals("created", envelope.get("signers").get(1).get("status").asText(), "the supplier signs second");
    }

    @Test
    void theTaskWritesTheStatusesUntilAllSignedThenChecksInTheSignedFilesAndAcceptsTheTask() throws Exception {
        String processId = process("docusign-check");
        assertTrue(StandIn.run("send-envelope", sendValues(processId)).isSuccessful());
        String envelopeId = (String) ServiceFactory.getProcessService().getProcessContext(processId).get("envelopeId");
        docuSign.sign(envelopeId, "Anna Nowak");

        assertTrue(StandIn.run("check-envelope-status", checkValues()).isSuccessful());
        Map<String, Object> variables = ServiceFactory.getProcessService().getProcessContext(processId);
        assertEquals("completed", variables.get("companyStatus"));
        assertEquals("sent", variables.get("supplierStatus"));
        assertEquals("sign", ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId).get(0).getActivityDefinitionId());

        docuSign.sign(envelopeId, "Jan Kowalski");
        InvocationResult result = StandIn.run("check-envelope-status", checkValues());
        assertTrue(result.isSuccessful(), result::toString);
        assertEquals("completed", ServiceFactory.getProcessService().getProcessContext(processId).get("supplierStatus"));
        assertEquals("done", ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId).get(0).getActivityDefinitionId());
        WfDocument contract = FinderFactory.getDocumentFinder().getDocumentsFromProcess(processId).get(0);
        assertEquals("signed doc", ServiceFactory.getFileService().getVersionForFile(contract.getFile().getId()).getNewestFile()
                .getVersion().getComment());
    }

    @Test
    void aDeclinedEnvelopeIsTakenBackAsFinalToo() throws Exception {
        String processId = process("docusign-decline");
        assertTrue(StandIn.run("send-envelope", sendValues(processId)).isSuccessful());
        String envelopeId = (String) ServiceFactory.getProcessService().getProcessContext(processId).get("envelopeId");
        docuSign.sign(envelopeId, "Anna Nowak");
        docuSign.decline(envelopeId, "Jan Kowalski");
        Map<String, String> values = checkValues();
        values.put("processDefId", "docusign-decline");
        assertTrue(StandIn.run("check-envelope-status", values).isSuccessful());
        assertEquals("declined", ServiceFactory.getProcessService().getProcessContext(processId).get("supplierStatus"));
        assertEquals("done", ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId).get(0).getActivityDefinitionId());
    }

    @Test
    void sendingRefusesWhatItCannotSend() throws Exception {
        String processId = process("docusign-send");
        Map<String, String> values = sendValues(processId);
        values.put("supplierSignersEmail", "jan@example.com,ewa@example.com");
        InvocationResult unequal = StandIn.run("send-envelope", values);
        assertFalse(unequal.isSuccessful(), unequal::toString);
        assertTrue(String.valueOf(unequal.getError()).contains("Supplier signers variables are not equal in length!"), unequal::toString);
        assertEquals("", ServiceFactory.getProcessService().getProcessContext(processId).get("envelopeId"));

        values = sendValues(processId);
        values.put("companySigners", "ds.nomail");
        InvocationResult noMail = StandIn.run("send-envelope", values);
        assertTrue(String.valueOf(noMail.getError()).contains("User ds.nomail has empty e-mail field!"), noMail::toString);

        String empty = ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition("docusign-send", "admin", null,
                "docusign", new HashMap<>(Map.of("envelopeId", ""))));
        InvocationResult none = StandIn.run("send-envelope", sendValues(empty));
        assertTrue(String.valueOf(none.getError()).contains("There is no document attached to the process!"), none::toString);
    }

    @Test
    void anIncompleteConfigurationIsRefused() throws Exception {
        byte[] complete;
        try (InputStream in = files.readFile(KEY, CONFIG)) {
            complete = in.readAllBytes();
        }
        try {
            Exception refused = assertThrows(Exception.class, () -> files.saveFile(KEY, CONFIG, new ByteArrayInputStream(
                    ("{\"DS_AUTH_SERVER\":\"" + docuSign.getHost() + "\",\"DS_CLIENT_ID\":\"test-integration\",\"DS_USER_ID\":\" \","
                            + "\"DS_PRIVATE_KEY\":\"x\"}").getBytes(StandardCharsets.UTF_8))));
            assertTrue(String.valueOf(refused.getCause()).contains("DS_USER_ID config parameter must be defined!"), String.valueOf(refused));
        } finally {
            files.saveFile(KEY, CONFIG, new ByteArrayInputStream(complete));
        }
    }

    private static void configure(String host, String userId, String privateKey) throws Exception {
        files.saveFile(KEY, CONFIG, new ByteArrayInputStream(("{\"DS_AUTH_SERVER\":\"" + host + "\",\"DS_CLIENT_ID\":\"test-integration\","
                + "\"DS_USER_ID\":\"" + userId + "\",\"DS_PRIVATE_KEY\":\"" + privateKey + "\",\"DS_TARGET_ACCOUNT_ID\":\"\"}")
                .getBytes(StandardCharsets.UTF_8)));
    }

    private static Map<String, String> sendValues(String processId) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("@process", processId);
        values.put("@activity", ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId).get(0).getActivityId());
        values.put("companySigners", "ds.anna");
        values.put("companySignersRoutingOrder", "");
        values.put("supplierSignersName", "Jan Kowalski");
        values.put("supplierSignersEmail", "jan@example.com");
        values.put("supplierSignersRoutingOrder", "2");
        values.put("envelopeId", "envelopeId");
        values.put("emailSubject", "Contract to sign");
        return values;
    }

    private static Map<String, String> checkValues() {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("processDefId", "docusign-check");
        values.put("activityDefId", "sign");
        values.put("actionId", "signed");
        values.put("docClassName", "");
        values.put("companySignerVariableId", "companySigners");
        values.put("companySignerStatusVariableId", "companyStatus");
        values.put("supplierSignerVariableId", "supplierSigners");
        values.put("supplierSignerStatusVariableId", "supplierStatus");
        values.put("envelopeVariableId", "envelopeId");
        values.put("certificateClassName", "");
        return values;
    }

    /** A process of the definition, its task "sign" open, with a contract attached to the task. */
    private static String process(String processDefId) throws Exception {
        if (HostStore.get().processDefinitions().get(processDefId) == null) {
            ProcessDefinition definition = new ProcessDefinition("docusign", processDefId, processDefId);
            definition.addActivity("sign", "sign", "admin");
            definition.addActivity("done", "done", "admin");
            HostStore.get().define(definition);
        }
        Map<String, Object> variables = new HashMap<>();
        variables.put("envelopeId", "");
        variables.put("companySigners", "ds.anna");
        variables.put("supplierSigners", "Jan Kowalski");
        variables.put("companyStatus", "");
        variables.put("supplierStatus", "");
        String processId = ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition(processDefId, "admin", null,
                "docusign", variables));
        DocumentDefinition document = new DocumentDefinition();
        document.setDocumentClassId(contracts.getId());
        document.setFileName("contract.pdf");
        document.setUserName("admin");
        document.setInputStream(new ByteArrayInputStream("%PDF-1.4 contract".getBytes(StandardCharsets.US_ASCII)));
        document.setProcessId(processId);
        document.setActivityId(ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId).get(0).getActivityId());
        ServiceFactory.getDocumentService().addDocument(document);
        return processId;
    }
}
