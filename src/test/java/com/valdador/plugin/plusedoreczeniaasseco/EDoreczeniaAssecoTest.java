/*
 * Drives the e-Delivery plugin's autotasks, scheduled tasks and HTTP endpoints end to end. It
 * checks the effects in several places: what the local EDeliveryServer received, the plugin's own
 * tables, process contexts and archived files. The synchronized fixture() does its setup only on
 * its first call. It starts the server, puts the server's URL in a system property, starts the
 * host, registers three addresses, saves an OAuth2 connection holding the server's token, and
 * creates two plugin configurations through the configuration manager: one for the sending mailbox
 * and one for the inbox. All tests share that static state, so each makes its own process,
 * uniquely named document classes and subjects that contain the process id.
 */
package com.valdador.plugin.plusedoreczeniaasseco;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.talrarex.util.XpdlPackageManager;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.administration.email.oauth.connection.OAuth2Connection;
import com.valdador.pwfl.administration.email.oauth.connection.OAuth2ConnectionService;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.edelivery.EDeliveryServer;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.activity.ActivityState;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The e-Delivery (second provider) plugin's jobs through the running start against a local
 * e-Delivery API: sending a consignment, following its evidences (status check, UPO import),
 * importing received consignments into the archive, the address search and the plugin's lookups.
 */
class EDoreczeniaAssecoTest {

    /**
     * Plugin key, used both as the plugin segment of Http.plugin calls and as the owner id when
     * the configuration manager creates files.
     */
    private static final String KEY = "com.valdador.plugin-plus-edoreczenia-asseco";
    /**
     * Configuration manager plugin whose endpoints configure() calls to create the plugin's
     * configuration files and fill them.
     */
    private static final String PCM = "com.valdador.plugin-plugin-configuration-manager";
    /**
     * Sending mailbox of senderConfig, which the first test expects as the consignment's
     * senderAddress.
     */
    private static final String SENDER = "AE:PL-11111-22222-AAAAA-11";
    /**
     * Default recipient in sendValues; consignment() searches only this mailbox's consignments.
     */
    private static final String RECIPIENT = "AE:PL-33333-44444-BBBBB-22";
    /**
     * Mailbox of inboxConfig; the import test sends to it so that ImportMessages has a consignment
     * to read.
     */
    private static final String INBOX = "AE:PL-55555-66666-CCCCC-33";
    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * Counter that, together with System.nanoTime, keeps generated document class names distinct
     * across calls and tests.
     */
    private static final AtomicInteger NAMES = new AtomicInteger();

    /**
     * Null until fixture() first runs; its null check is what limits the setup to one run.
     */
    private static EDeliveryServer server;
    /**
     * Readable ids of the two configuration files (edor-sender and edor-inbox), passed to the
     * tasks as pcmConfigId or pcmConfigIds.
     */
    private static String senderConfig;
    private static String inboxConfig;

    /**
     * The text body travels as the first attachment, named body, and the archived file follows as
     * attachment1. The plugin must also record exactly one sent-message row for the process,
     * holding the server's message id and the BASIC mode it was sent with.
     */
    @Test
    void sendMessageSendsTheConsignmentWithItsAttachmentAndRecordsItForTheProcess() throws Exception {
        String processId = process("edor-send");
        long fileId = file("umowa.pdf", "%PDF umowa".getBytes(StandardCharsets.UTF_8));

        InvocationResult result = send(processId, "Umowa " + processId, fileId);

        assertTrue(result.isSuccessful(), result::toString);
        Map<String, Object> consignment = consignment("Umowa " + processId);
        assertEquals(SENDER, consignment.get("senderAddress"));
        assertEquals(List.of("body", "attachment1"),
                ((List<?>) consignment.get("attachments")).stream().map(a -> ((Map<?, ?>) a).get("name")).collect(Collectors.toList()));
        // Spring returns each row as a case-insensitive map, so the upper-case keys used below
        // match the lower-case columns selected here.
        List<Map<String, Object>> rows = rows("SELECT message_id, recipient_e_delivery_address, consignment_mode FROM plus_edoreczenia_asseco_sent_messages WHERE process_id = ?", processId);
        assertEquals(1, rows.size());
        assertEquals(consignment.get("messageId"), rows.get(0).get("MESSAGE_ID"));
        assertEquals("BASIC", rows.get(0).get("CONSIGNMENT_MODE"));
    }

    /**
     * One values map is reused. First pcmConfigId points at a configuration that does not exist;
     * then it is restored and the recipient is replaced by an address the server never registered.
     * Both runs must fail with their own message, and neither may leave a sent-message row for the
     * process.
     */
    @Test
    void sendMessageAnswersAnUnknownConfigurationOrRecipientWithTheCodesMessage() throws Exception {
        String processId = process("edor-send");
        Map<String, String> values = sendValues(processId, "No config", file("a.txt", "a".getBytes(StandardCharsets.UTF_8)));
        values.put("pcmConfigId", "missing-config");
        InvocationResult missing = StandIn.run("plusedoreczeniaasseco.autotasks.SendMessage", values);
        assertFalse(missing.isSuccessful());
        assertTrue(String.valueOf(missing.getError()).contains("Config \"missing-config\" does not exist"), missing::toString);

        values.put("pcmConfigId", senderConfig);
        values.put("recipient", "AE:PL-00000-00000-NOONE-00");
        InvocationResult unknown = StandIn.run("plusedoreczeniaasseco.autotasks.SendMessage", values);
        assertFalse(unknown.isSuccessful());
        assertTrue(String.valueOf(unknown.getError()).contains("Unknown e-Delivery address"), unknown::toString);
        assertTrue(rows("SELECT id FROM plus_edoreczenia_asseco_sent_messages WHERE process_id = ?", processId).isEmpty());
    }

    /**
     * Both runs check the same consignment for definition edor-check at activity wait. With
     * RECEIPT as the criterion, the activity stays NOT_STARTED because the evidence the local
     * server holds at that point does not meet it. With ACCEPTANCE, the same task completes the
     * activity and writes the consignment's message id to the context variable messageId.
     */
    @Test
    void checkMessageStatusesCompletesTheWaitingActivityOnceTheRequiredEvidenceIsThere() throws Exception {
        String processId = process("edor-check");
        assertTrue(send(processId, "Status " + processId, file("s.txt", "s".getBytes(StandardCharsets.UTF_8))).isSuccessful());
        Map<String, String> values = new LinkedHashMap<>();
        values.put("processDefId", "edor-check");
        values.put("activityDefId", "wait");
        values.put("successActionName", "sent");
        values.put("errorActionName", "failed");
        values.put("messageIdOutputVariable", "messageId");

        values.put("successCriteria", "RECEIPT");
        InvocationResult pending = StandIn.run("plusedoreczeniaasseco.scheduledtasks.CheckMessageStatuses", values);
        assertTrue(pending.isSuccessful(), pending::toString);
        assertEquals(ActivityState.NOT_STARTED, activity(processId).getState());

        values.put("successCriteria", "ACCEPTANCE");
        InvocationResult done = StandIn.run("plusedoreczeniaasseco.scheduledtasks.CheckMessageStatuses", values);
        assertTrue(done.isSuccessful(), done::toString);
        assertEquals(ActivityState.COMPLETED, activity(processId).getState());
        assertEquals(consignment("Status " + processId).get("messageId"),
                ServiceFactory.getProcessService().getProcessContext(processId).get("messageId"));
    }

    /**
     * The rejection is posted straight to the server's consent endpoint, with the server's token
     * and the recipient mailbox, before any status check runs. Although the criterion is RECEIPT,
     * the run still completes the waiting activity. The variable named by statusOutputVariable
     * receives the rejection text, and messageId receives the id.
     */
    @Test
    void checkMessageStatusesTakesTheErrorActionWhenTheRecipientRejectsTheConsignment() throws Exception {
        String processId = process("edor-reject");
        assertTrue(send(processId, "Odmowa " + processId, file("o.txt", "o".getBytes(StandardCharsets.UTF_8))).isSuccessful());
        String messageId = (String) consignment("Odmowa " + processId).get("messageId");
        HttpResponse<String> rejected = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.getUrl() + "/v1/consignment/consent"))
                .header("Authorization", "Bearer " + server.getToken()).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"mailbox\":\"" + RECIPIENT + "\",\"rejected\":[\"" + messageId + "\"]}")).build(),
                HttpResponse.BodyHandlers.ofString());
        // Checked here so that a failed rejection shows the server's reply instead of surfacing
        // later as a wrong status.
        assertEquals(200, rejected.statusCode(), rejected.body());
        Map<String, String> values = new LinkedHashMap<>();
        values.put("processDefId", "edor-reject");
        values.put("activityDefId", "wait");
        values.put("successCriteria", "RECEIPT");
        values.put("successActionName", "sent");
        values.put("errorActionName", "failed");
        values.put("messageIdOutputVariable", "messageId");
        values.put("statusOutputVariable", "status");

        InvocationResult result = StandIn.run("plusedoreczeniaasseco.scheduledtasks.CheckMessageStatuses", values);

        assertTrue(result.isSuccessful(), result::toString);
        assertEquals(ActivityState.COMPLETED, activity(processId).getState());
        Map<String, Object> context = ServiceFactory.getProcessService().getProcessContext(processId);
        assertEquals("Errors occurred: [Rejected by the recipient]", context.get("status"));
        assertEquals(messageId, context.get("messageId"));
    }

    /**
     * ImportUpo is asked for the submission UPO in XML form and files it under a new class: index
     * typ receives the evidence type and index id the message id, with document class actions
     * switched off. The archived file must contain the Type element POTWIERDZENIE_WYSLANIA and the
     * message id. The waiting activity must end up COMPLETED, and the sent-message row must point
     * at the file.
     */
    @Test
    void importUpoArchivesTheSubmissionReceiptAndAcceptsTheActivity() throws Exception {
        String processId = process("edor-upo");
        assertTrue(send(processId, "Upo " + processId, file("u.txt", "u".getBytes(StandardCharsets.UTF_8))).isSuccessful());
        // A fresh class per run, so files() below sees only the UPO that this run archived.
        DocumentClass upoClass = documentClass("UPO", "typ", "id");
        Map<String, String> values = new LinkedHashMap<>();
        values.put("upoType", "SUBMISSION");
        values.put("upoFormat", "XML");
        values.put("processDefId", "edor-upo");
        values.put("activityDefId", "wait");
        values.put("actionId", "received");
        values.put("documentClass", upoClass.getName());
        values.put("documentClassIndexForEvidenceType", "typ");
        values.put("documentClassIndexForMessageId", "id");
        values.put("executeDocumentClassActions", "false");

        InvocationResult result = StandIn.run("plusedoreczeniaasseco.scheduledtasks.ImportUpo", values);

        assertTrue(result.isSuccessful(), result::toString);
        assertEquals(ActivityState.COMPLETED, activity(processId).getState());
        List<WfFile> files = files(upoClass.getName());
        assertEquals(1, files.size());
        String upo = Files.readString(Paths.get(files.get(0).getFullPath()), StandardCharsets.UTF_8);
        assertTrue(upo.contains("<Type>POTWIERDZENIE_WYSLANIA</Type>") && upo.contains(String.valueOf(consignment("Upo " + processId).get("messageId"))), upo);
        assertNotNull(rows("SELECT submission_upo_xml_file_id FROM plus_edoreczenia_asseco_sent_messages WHERE process_id = ?", processId).get(0).get("SUBMISSION_UPO_XML_FILE_ID"));
    }

    /**
     * The consignment is sent with senderConfig to INBOX, and ImportMessages reads it with
     * inboxConfig and MESSAGE_FILE_FIRST as the order. The body lands as body.txt under the
     * message class, with temat taken from the subject. The attachment lands under the attachment
     * class, with nadawca taken from the sender address. The import must leave one row for the
     * message id and a CONTENT_HANDOVER evidence visible to the sender.
     */
    @Test
    void importMessagesArchivesTheReceivedConsignmentOnceAndHandsItsContentOver() throws Exception {
        String processId = process("edor-send");
        String subject = "Pismo " + processId;
        Map<String, String> sent = sendValues(processId, subject, file("zalacznik.pdf", "%PDF zal".getBytes(StandardCharsets.UTF_8)));
        // Only the recipient changes from the usual send values.
        sent.put("recipient", INBOX);
        assertTrue(StandIn.run("plusedoreczeniaasseco.autotasks.SendMessage", sent).isSuccessful());
        DocumentClass messages = documentClass("Pisma", "temat");
        DocumentClass attachments = documentClass("Zalaczniki", "nadawca");
        Map<String, String> values = new LinkedHashMap<>();
        values.put("pcmConfigIds", inboxConfig);
        values.put("readFromDate", "01-01-2026");
        values.put("attachmentsDocumentClass", attachments.getName());
        values.put("attachmentsDocumentClassIndex", "nadawca");
        values.put("attachmentsDocumentClassParameter", "senderEDeliveryAddress");
        values.put("messageDocumentClass", messages.getName());
        values.put("messageDocumentClassIndex", "temat");
        values.put("messageDocumentClassParameter", "subject");
        values.put("orderOfAddingDocuments", "MESSAGE_FILE_FIRST");

        InvocationResult result = StandIn.run("plusedoreczeniaasseco.scheduledtasks.ImportMessages", values);

        assertTrue(result.isSuccessful(), result::toString);
        assertEquals(List.of("body.txt"), files(messages.getName()).stream().map(WfFile::getFileName).collect(Collectors.toList()));
        assertEquals(List.of("zalacznik.pdf"), files(attachments.getName()).stream().map(WfFile::getFileName).collect(Collectors.toList()));
        // The message id is taken from the server's first INBOX consignment, the one sent above.
        String messageId = (String) server.getConsignments(INBOX).get(0).get("messageId");
        assertEquals(1, rows("SELECT id FROM plus_edoreczenia_asseco_messages WHERE message_id = ?", messageId).size());
        assertTrue(server.getEvidences(SENDER).stream().anyMatch(e -> messageId.equals(e.get("messageId")) && "CONTENT_HANDOVER".equals(e.get("evidenceType"))));

        // A second run with the same values checks that a message already recorded is not archived
        // twice.
        InvocationResult again = StandIn.run("plusedoreczeniaasseco.scheduledtasks.ImportMessages", values);
        assertTrue(again.isSuccessful(), again::toString);
        assertEquals(1, files(messages.getName()).size());
    }

    /**
     * The address search is posted as an ADE search for RECIPIENT and must answer with the entity
     * name that fixture() registered for that address. An unknown pcmConfigId answers 500 with the
     * same does-not-exist text that SendMessage gives.
     */
    @Test
    void ezdAddressSearchFindsTheAddressThroughTheLocalBase() throws Exception {
        fixture();
        HttpResponse<String> response = Http.plugin("POST", KEY, "ezd-address-search",
                "{\"pcmConfigId\":\"" + senderConfig + "\",\"searchRequest\":{\"searchType\":\"ADE\",\"ades\":[\"" + RECIPIENT + "\"]}}");

        assertEquals(200, response.statusCode(), response.body());
        JsonNode found = JSON.readTree(response.body());
        assertEquals(RECIPIENT, found.get(0).get("ade").asText());
        assertEquals("Odbiorca Sp. z o.o.", found.get(0).get("legalOwner").get("entityName").asText());

        HttpResponse<String> missing = Http.plugin("POST", KEY, "ezd-address-search",
                "{\"pcmConfigId\":\"nope\",\"searchRequest\":{\"searchType\":\"ADE\",\"ades\":[]}}");
        assertEquals(500, missing.statusCode());
        assertTrue(missing.body().contains("Config \"nope\" does not exist"), missing.body());
    }

    /**
     * Each lookup endpoint is queried once. The checks cover exactly two system types,
     * configuration ids filtered by edor, a key list containing messageId, document classes and
     * their indexes by name, and processes by definition id. Spaces in the generated class names
     * are encoded as %20 in the paths.
     */
    @Test
    void lookupControllersAnswerTheConfigurationsKeysClassesAndProcesses() throws Exception {
        fixture();
        DocumentClass documentClass = documentClass("Lookup", "sygnatura");
        process("edor-check");

        JsonNode systemTypes = JSON.readTree(ok(Http.plugin("GET", KEY, "config/systemTypes", null)));
        assertEquals(2, systemTypes.size(), systemTypes.toString());
        assertTrue(ok(Http.plugin("GET", KEY, "config/configurationIds?query=edor", null)).contains(senderConfig));
        assertTrue(ok(Http.plugin("GET", KEY, "api/edorKeys", null)).contains("messageId"));
        assertTrue(ok(Http.plugin("GET", KEY, "api/document/classes?query=" + documentClass.getName().replace(" ", "%20"), null)).contains(documentClass.getName()));
        assertTrue(ok(Http.plugin("GET", KEY, "api/document/docClassIndexes/" + documentClass.getName().replace(" ", "%20") + "?query=", null)).contains("sygnatura"));
        assertTrue(ok(Http.plugin("GET", KEY, "processInfo/allProcesses?query=edor-check", null)).contains("edor-check"));
        // The activities lookup needs an XPDL package. One is built from the test resource
        // orders.xpdl with its package id changed to edor_pack and its process id to edor_order,
        // the id the request below names.
        String xpdl;
        try (InputStream in = EDoreczeniaAssecoTest.class.getResourceAsStream("/pwe/orders.xpdl")) {
            xpdl = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("Id=\"orders\"", "Id=\"edor_pack\"")
                    .replace("WorkflowProcess Id=\"order\"", "WorkflowProcess Id=\"edor_order\"");
        }
        // loadPackage takes a file path, so the text is written to a temporary directory first;
        // the query send must then match exactly one activity.
        XpdlPackageManager.getInstance().loadPackage(Files.writeString(Files.createTempDirectory("edor").resolve("edor_pack.xpdl"), xpdl).toString(), new HashMap<>());
        JsonNode activities = JSON.readTree(ok(Http.plugin("GET", KEY, "processInfo/edor_order/activities?query=send", null)));
        assertEquals(1, activities.get("total").asInt(), activities.toString());
        assertEquals("send", activities.get("data").get(0).get("activityDefinitionId").asText());
        // The address-search window must be registered as an event action component.
        assertNotNull(StandIn.component(ComponentKind.EVENT_ACTION, "plusedoreczeniaasseco.actions.EzdAddressSearchWindow"));
    }

    /**
     * Fails with the body in the message unless the status is 200; otherwise returns the body.
     */
    private static String ok(HttpResponse<String> response) {
        assertEquals(200, response.statusCode(), response.body());
        return response.body();
    }

    /**
     * Runs SendMessage with the default values; fixture() runs through sendValues.
     */
    private static InvocationResult send(String processId, String subject, long fileId) throws Exception {
        return StandIn.run("plusedoreczeniaasseco.autotasks.SendMessage", sendValues(processId, subject, fileId));
    }

    /**
     * Calls fixture() first because senderConfig is only set there. The map is mutable and
     * ordered, so callers can replace single keys such as recipient or pcmConfigId before running
     * the task. attachmentFileIds takes the id of one file as text.
     */
    private static Map<String, String> sendValues(String processId, String subject, long fileId) throws Exception {
        fixture();
        Map<String, String> values = new LinkedHashMap<>();
        values.put("@process", processId);
        values.put("pcmConfigId", senderConfig);
        values.put("consignmentMode", "BASIC");
        values.put("recipient", RECIPIENT);
        values.put("subject", subject);
        values.put("textBody", "Tresc: " + subject);
        values.put("attachmentFileIds", String.valueOf(fileId));
        return values;
    }

    /**
     * Being synchronized and checking for null, this method sets up only once, even when first
     * called from several threads.
     */
    private static synchronized void fixture() throws Exception {
        if (server == null) {
            server = EDeliveryServer.start();
            System.setProperty("edoreczenia.asseco.url.test", server.getUrl());
            StandIn.server();
            server.addAddress(SENDER, "Nadawca S.A.", "5260250995");
            server.addAddress(RECIPIENT, "Odbiorca Sp. z o.o.", "7792312568");
            // One OAuth2 connection holding the server's token serves both configurations; its
            // expiry is the largest long value.
            OAuth2Connection connection = new OAuth2Connection();
            connection.setName("e-Delivery");
            connection.setAccessToken(server.getToken());
            connection.setExpires(Long.MAX_VALUE);
            // configure() is given the id read from this object after save, so save must assign
            // it.
            ServiceFactory.lookup(OAuth2ConnectionService.class).save(connection);
            senderConfig = configure("edor-sender", SENDER, connection.getId());
            server.addAddress(INBOX, "Skrzynka Sp. z o.o.", "7831738277");
            inboxConfig = configure("edor-inbox", INBOX, connection.getId());
            // Bufor.username in group edoreczenia is set to admin only while it is unset, so any
            // existing value is kept.
            if (ServiceFactory.getSystemParameterService().getParameter("Bufor.username") == null) {
                StandIn.parameter("edoreczenia", "Bufor.username", "admin");
            }
        }
    }

    /** A configuration file of the plugin, made through the configuration manager; its id. */
    private static String configure(String fileId, String address, Long connectionId) throws Exception {
        // Settings the file's content will hold: the TEST system type, the mailbox, and the OAuth2
        // client and connection, with the connection id as text.
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("systemType", "TEST");
        content.put("eDeliveryAddress", address);
        content.put("oAuth2Client", "e-Delivery client");
        content.put("oAuth2Connection", String.valueOf(connectionId));
        // Creating the file only gives it a readable id and the JSON type, so its numeric id is
        // then found by listing the plugin's files. The content is posted as a JSON object whose
        // content field is itself the JSON text of the settings. Every listed file with the same
        // readable id gets that content.
        assertEquals(200, Http.plugin("POST", PCM, "configuration/file/plugin/" + KEY,
                "{\"readableFileId\":\"" + fileId + "\",\"fileType\":\"JSON\"}").statusCode());
        for (JsonNode file : JSON.readTree(Http.plugin("GET", PCM, "configuration/file/plugin/" + KEY, null).body())) {
            if (file.get("readableFileId").asText().equals(fileId)) {
                assertEquals(200, Http.plugin("POST", PCM, "configuration/file/" + file.get("id").asLong() + "/content",
                        JSON.writeValueAsString(Map.of("content", JSON.writeValueAsString(content)))).statusCode());
            }
        }
        // The readable id, not the numeric one, is what the tasks accept as a configuration id.
        return fileId;
    }

    /**
     * First consignment in the RECIPIENT mailbox with exactly this subject; subjects carry a
     * process id, so each test finds its own. Throws AssertionError when none matches.
     */
    private static Map<String, Object> consignment(String subject) {
        return server.getConsignments(RECIPIENT).stream().filter(c -> subject.equals(c.get("subject"))).findFirst()
                .orElseThrow(() -> new AssertionError("No consignment " + subject));
    }

    /**
     * The definition, with its single activity wait and the empty variables messageId and status,
     * is created only if missing. Every call then starts a new process and returns its id.
     */
    private static String process(String definitionId) throws Exception {
        fixture();
        if (!HostStore.get().processDefinitions().containsKey(definitionId)) {
            HostStore.get().define(new ProcessDefinition("edoreczenia", definitionId, definitionId).addActivity("wait", "Waiting", "admin")
                    .addVariable("messageId", "").addVariable("status", ""));
        }
        return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition(definitionId, "admin", null, "edoreczenia", new HashMap<>()));
    }

    /**
     * Any activity of the process; with the one-activity definition above, that is wait. Throws
     * NoSuchElementException when none exists.
     */
    private static ActivityEntity activity(String processId) {
        return HostStore.list(HostStore.get().activities()).stream().filter(a -> processId.equals(a.getProcessId())).findFirst().orElseThrow();
    }

    /**
     * The name joins prefix, counter and nanoTime, for example UPO 3 followed by the clock
     * reading, so repeated calls do not collide. Each index name becomes a STRING index, and add()
     * must assign the id that file() reads.
     */
    private static DocumentClass documentClass(String prefix, String... indexNames) {
        DocumentClass documentClass = new DocumentClass();
        documentClass.setName(prefix + " " + NAMES.incrementAndGet() + " " + System.nanoTime());
        for (String indexName : indexNames) {
            documentClass.getIndexes().add(new DocumentClassIndex(null, indexName, IndexType.STRING));
        }
        HostStore.get().add(documentClass);
        return documentClass;
    }

    /**
     * Archives the bytes as a document of a new Source class and returns the id of the file, not
     * of the document, since that is what attachmentFileIds expects.
     */
    private static long file(String fileName, byte[] content) throws Exception {
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(documentClass("Source").getId());
        definition.setFileName(fileName);
        definition.setUserName("admin");
        definition.setInputStream(new ByteArrayInputStream(content));
        definition.setIndexes(new HashMap<>());
        WfDocument document = ServiceFactory.getDocumentService().addDocument(definition);
        return document.getFile().getId();
    }

    /**
     * Scans all stored files and keeps those whose class has the given name; files without a class
     * are skipped.
     */
    private static List<WfFile> files(String documentClass) {
        return HostStore.list(HostStore.get().files()).stream()
                .filter(file -> file.getDocumentClass() != null && documentClass.equals(file.getDocumentClass().getName()))
                .collect(Collectors.toList());
    }

    /**
     * Builds a new JdbcTemplate for each query over the host database's DataSource.
     */
    private static List<Map<String, Object>> rows(String sql, Object... parameters) throws Exception {
        return new JdbcTemplate(HostDatabase.dataSource()).queryForList(sql, parameters);
    }
}
