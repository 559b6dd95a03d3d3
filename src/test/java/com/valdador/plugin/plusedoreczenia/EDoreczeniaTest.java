package com.valdador.plugin.plusedoreczenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrarex.util.XpdlPackageManager;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.registry.ComponentInvoker;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.edelivery.EDeliveryAddressBaseServer;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The e-Delivery plugin through the running start: its plugin and components, its data choosers,
 * its lookup controllers and the send task's own checks.
 */
class EDoreczeniaTest {

    private static final String KEY = "com.valdador.plugin-plus-edoreczenia";
    private static final String PCM = "com.valdador.plugin-plugin-configuration-manager";
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String SENDER = "AE:PL-12345-67890-ABCDE-11";
    private static final String RECIPIENT = "AE:PL-22222-33333-FGHIJ-22";
    /** The mailbox of the second configuration (edor-inbox), reachable from the first. */
    private static final String INBOX = "AE:PL-44444-55555-KLMNO-44";

    private static EDeliveryAddressBaseServer addressBase;

    /** The local address base and authorization server, set as the API the TEST system type names, before the plugin reads it. */
    @BeforeAll
    static void addressBase() throws Exception {
        addressBase = EDeliveryAddressBaseServer.start();
        System.setProperty("edoreczenia.se.url.test", addressBase.getSearchEngineUrl());
        System.setProperty("edoreczenia.auth.url.test", addressBase.getTokenUrl());
        System.setProperty("edoreczenia.aud.url.test", addressBase.getAudience());
        System.setProperty("edoreczenia.ua.url.test", addressBase.getUserAgentUrl());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        addressBase.addSystem(SENDER, keys.getPublic());
        addressBase.addSystem(INBOX, keys.getPublic());
        addressBase.addAddress(RECIPIENT, "Odbiorca Sp. z o.o.", "7792312568", "Poznań", "Długa", "5", "60-001");
        addressBase.addAddress(INBOX, "Skrzynka Sp. z o.o.", "5260250274", "Gdańsk", "Krótka", "1", "80-001");
        String privateKey = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
        configure("edor-main", Map.of("systemType", "TEST", "eDeliveryAddress", SENDER, "systemName", "Main system", "privateKey", privateKey,
                "senderPhysicalAddress", Map.of("senderType", "PUBLIC_ENTITY_ORGANIZATION_OR_BUSINESS", "senderCompanyName", "Nadawca S.A.",
                        "country", "Polska", "postalCode", "00-001", "city", "Warszawa", "street", "Prosta", "buildingNumber", "2")));
        configure("edor-inbox", Map.of("systemType", "TEST", "eDeliveryAddress", INBOX, "systemName", "Inbox system", "privateKey", privateKey));
        String xpdl;
        try (InputStream in = EDoreczeniaTest.class.getResourceAsStream("/pwe/orders.xpdl")) {
            xpdl = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("Id=\"orders\"", "Id=\"edor88_pack\"")
                    .replace("WorkflowProcess Id=\"order\"", "WorkflowProcess Id=\"edor88_order\"");
        }
        XpdlPackageManager.getInstance().loadPackage(Files.writeString(Files.createTempDirectory("edor").resolve("edor88_pack.xpdl"), xpdl).toString(), new HashMap<>());
    }

    @AfterAll
    static void stopAddressBase() {
        addressBase.close();
    }

    @Test
    void pluginIsActiveWithItsComponents() throws Exception {
        assertEquals("ACTIVE", String.valueOf(StandIn.plugin(KEY).getState()));
        for (String task : List.of("ImportMessageHeaders", "UpdateDeliveryDate", "ImportUpoFromEdor", "DeleteOldMessages",
                "ImportMessagesFromEdor", "CheckMessageStatuses")) {
            assertNotNull(StandIn.component(ComponentKind.SCHEDULED_TASK, "plusedoreczenia.scheduledtasks." + task), task);
        }
        for (String application : List.of("ImportMessagesByIds", "FindAddressDetailsApp", "SendMessage")) {
            assertNotNull(StandIn.component(ComponentKind.APPLICATION, "plusedoreczenia.autotasks." + application), application);
        }
        for (String action : List.of("FindAddressDetails", "AddressSearchWindow")) {
            assertNotNull(StandIn.component(ComponentKind.EVENT_ACTION, "plusedoreczenia.actions." + action), action);
        }
    }

    @ParameterizedTest
    @CsvSource({
            "ProceedingType, 5, general",
            "OverprintMode, 2, monochrome",
            "CategoryService, 2, economic",
            "ShippingMode, 2, registered",
            "RecipientType, 2, NATURAL_PERSON_OR_TRUSTED_PROFESSION",
            "ShippingAddressType, 3, RECIPIENT_ADDRESS",
            "PrintingMode, 2, duplex",
            "ShippingService, 2, electronic",
            "ReturnService, 2, returntosender",
    })
    void enumChooserListsTheValuesTheSendTaskTakes(String chooser, int count, String first) throws Exception {
        List<Map<String, ?>> rows = chosen(chooser, "", 0, Integer.MAX_VALUE);
        assertEquals(count, rows.size(), rows::toString);
        assertEquals(first, rows.get(0).get("name"));
    }

    @Test
    void countryChooserFiltersSortsAndPages() throws Exception {
        List<Map<String, ?>> all = chosen("Country", "", 0, Integer.MAX_VALUE);
        List<String> names = all.stream().map(row -> (String) row.get("name")).collect(Collectors.toList());
        assertEquals(names.stream().sorted(String.CASE_INSENSITIVE_ORDER).collect(Collectors.toList()), names);
        assertEquals(List.of("Polska"), chosen("Country", "polsk", 0, 10).stream().map(row -> row.get("name")).collect(Collectors.toList()));
        InvocationResult page = invoke("Country", "", 2, 3);
        assertEquals(all.size(), page.get(DataChooserResult.class).getTotal());
        assertEquals(all.subList(2, 5), page.get(DataChooserResult.class).getData());
    }

    @Test
    void configurationChooserAndControllerFindTheStoredConfigurationsBySystemName() throws Exception {
        assertEquals(List.of("edor-main"), chosen("ConfigurationId", "main sys", 0, 10).stream().map(row -> row.get("value")).collect(Collectors.toList()));
        JsonNode ids = JSON.readTree(ok(Http.plugin("GET", KEY, "config/configurationIds?query=edor-main", null)));
        assertTrue(ids.toString().contains("edor-main"), ids::toString);
        JsonNode types = JSON.readTree(ok(Http.plugin("GET", KEY, "config/systemTypes", null)));
        assertEquals(List.of("TEST", "PROD"), iterable(types.fieldNames()));
    }

    @Test
    void lookupControllersAnswerKeysClassesProcessesAndCountries() throws Exception {
        assertTrue(ok(Http.plugin("GET", KEY, "api/edorKeys", null)).contains("messageId"));
        assertTrue(ok(Http.plugin("GET", KEY, "api/edorKeysHeaders", null)).contains("senderEDeliveryAddress"));

        DocumentClass documentClass = new DocumentClass();
        documentClass.setName("Edor pisma " + System.nanoTime());
        documentClass.getIndexes().add(new DocumentClassIndex(null, "sygnatura", IndexType.STRING));
        HostStore.get().add(documentClass);
        String className = documentClass.getName().replace(" ", "%20");
        assertTrue(ok(Http.plugin("GET", KEY, "api/document/classes?query=" + className, null)).contains(documentClass.getName()));
        assertTrue(ok(Http.plugin("GET", KEY, "api/document/docClassIndexes/" + className + "?query=syg", null)).contains("sygnatura"));

        process("edor-info");
        assertTrue(ok(Http.plugin("GET", KEY, "processInfo/allProcesses?query=edor-info", null)).contains("edor-info"));
        JsonNode activities = JSON.readTree(ok(Http.plugin("GET", KEY, "processInfo/edor88_order/activities?query=send", null)));
        assertEquals(1, activities.get("total").asInt(), activities::toString);
        assertEquals("send", activities.get("data").get(0).get("activityDefinitionId").asText());

        JsonNode codes = JSON.readTree(ok(Http.plugin("GET", KEY, "countryCodes", null)));
        assertTrue(codes.toString().contains("\"PL\""), codes::toString);
        JsonNode countries = JSON.readTree(ok(Http.plugin("GET", KEY, "countries?query=niem&start=0&limit=5", null)));
        assertTrue(countries.toString().contains("Niemcy"), countries::toString);
    }

    @Test
    void findAddressDetailsSetsTheRecipientsDataFromTheAddressBase() throws Exception {
        String processId = process("edor-find");
        Map<String, String> values = new LinkedHashMap<>();
        values.put("@process", processId);
        values.put("pcmConfigId", "edor-main");
        values.put("searchedAddress", RECIPIENT);
        values.put("variableToSet", "[\"nip\",\"entity\",\"status\"]");
        values.put("valueToSet", "[\"ACTION_KEY_NIP\",\"ACTION_KEY_ENTITY_NAME\",\"ACTION_KEY_EDA_STATUS\"]");

        InvocationResult result = StandIn.run("plusedoreczenia.autotasks.FindAddressDetailsApp", values);

        assertTrue(result.isSuccessful(), result::toString);
        Map<String, Object> context = ServiceFactory.getProcessService().getProcessContext(processId);
        assertEquals("7792312568", context.get("nip"));
        assertEquals("Odbiorca Sp. z o.o.", context.get("entity"));
        assertEquals("ACTIVE", context.get("status"));
    }

    @Test
    void searchControllerFindsAddressesAndPassesTheSearchEnginesErrorOn() throws Exception {
        JsonNode found = JSON.readTree(ok(Http.plugin("POST", KEY, "search",
                "{\"edorConfigId\":\"edor-main\",\"baeSearch\":{\"entityName\":\"odbiorca\"}}")));
        assertEquals(1, found.get("totalResults").asInt(), found::toString);
        assertEquals(RECIPIENT, found.get("baeSearchResponses").get(0).get("recipientEdas").get(0).get("recipientEda").asText());

        HttpResponse<String> empty = Http.plugin("POST", KEY, "search", "{\"edorConfigId\":\"edor-main\",\"baeSearch\":{}}");
        assertEquals(400, empty.statusCode(), empty::body);
        assertEquals("MISSING_SEARCH_CRITERIA", JSON.readTree(empty.body()).get("errorCodes").get(0).get("code").asText());

        JsonNode details = JSON.readTree(ok(Http.plugin("POST", KEY, "addressDetails",
                "{\"edorConfigId\":\"edor-main\",\"address\":\"" + RECIPIENT + "\"}")));
        assertEquals("Poznań", details.get("baeSearchResponses").get(0).get("baeSearchData").get(0).get("address").get(0).get("city").asText());
    }

    @Test
    void importMessageHeadersStartsAProcessPerNewInboxMessageOnce() throws Exception {
        String messageId = addressBase.deliver(RECIPIENT, SENDER, "Wezwanie do zapłaty", "Treść", null);
        if (!HostStore.get().processDefinitions().containsKey("edor88_order")) {
            HostStore.get().define(new ProcessDefinition("edor88_pack", "edor88_order", "edor88_order").addActivity("wait", "Waiting", "admin")
                    .addVariable("subject", "").addVariable("sender", ""));
        }
        Map<String, String> values = new LinkedHashMap<>();
        values.put("pcmConfigIds", "edor-main");
        values.put("processDefId", "edor88_order");
        values.put("variableIds", "[\"subject\",\"sender\"]");
        values.put("parameters", "[\"subject\",\"senderEDeliveryAddress\"]");

        InvocationResult first = StandIn.run("plusedoreczenia.scheduledtasks.ImportMessageHeaders", values);
        InvocationResult second = StandIn.run("plusedoreczenia.scheduledtasks.ImportMessageHeaders", values);

        assertTrue(String.valueOf(first.getReturned()).matches("Processed: [1-9], Skipped: 0, Failed: 0"), first::toString);
        assertEquals("Processed: 0, Skipped: 0, Failed: 0", second.getReturned(), second::toString);
        List<Map<String, Object>> rows = rows("SELECT process_id, sender_e_delivery_address FROM plus_edoreczenia_message_headers WHERE message_id = ?", messageId);
        assertEquals(1, rows.size());
        assertEquals(RECIPIENT, rows.get(0).get("SENDER_E_DELIVERY_ADDRESS"));
        Map<String, Object> context = ServiceFactory.getProcessService().getProcessContext((String) rows.get(0).get("PROCESS_ID"));
        assertEquals("Wezwanie do zapłaty", context.get("subject"));
        assertEquals(RECIPIENT, context.get("sender"));
    }

    @Test
    void deleteOldMessagesDeletesOnlyMessagesReceivedBeforeTheDaysToKeep() throws Exception {
        String old = addressBase.deliver(RECIPIENT, SENDER, "Stare", "", OffsetDateTime.now(ZoneOffset.UTC).minusDays(40));
        String fresh = addressBase.deliver(RECIPIENT, SENDER, "Nowe", "", OffsetDateTime.now(ZoneOffset.UTC).minusDays(2));
        Map<String, String> values = new LinkedHashMap<>();
        values.put("pcmConfigIds", "edor-main");
        values.put("daysToKeep", "6");
        assertEquals("Invalid daysToKeep parameter. Must be at least 7 days.", StandIn.run("plusedoreczenia.scheduledtasks.DeleteOldMessages", values).getReturned());

        values.put("daysToKeep", "30");
        InvocationResult result = StandIn.run("plusedoreczenia.scheduledtasks.DeleteOldMessages", values);

        assertEquals("Deleted: 1, Failed: 0.", result.getReturned(), result::toString);
        assertEquals(1, rows("SELECT deleted_at FROM plus_edoreczenia_deleted_messages WHERE message_id = ? AND pcm_config_id = 'edor-main'", old).size());
        assertTrue(rows("SELECT deleted_at FROM plus_edoreczenia_deleted_messages WHERE message_id = ?", fresh).isEmpty());
    }

    @Test
    void sendMessageSendsTheMessageWithItsAttachmentAndRecordsItForTheProcess() throws Exception {
        String processId = process("edor-send");
        long fileId = document("umowa.pdf", "%PDF umowa");
        Map<String, String> values = new LinkedHashMap<>();
        values.put("@process", processId);
        values.put("pcmConfigId", "edor-main");
        values.put("shippingService", "electronic");
        values.put("recipientAddress", RECIPIENT);
        values.put("recipientName", "Odbiorca Sp. z o.o.");
        values.put("subject", "  Umowa \n nr 1 ");
        values.put("textBody", "W załączeniu umowa");
        values.put("attachmentFileIds", "[" + fileId + "]");

        InvocationResult result = StandIn.run("plusedoreczenia.autotasks.SendMessage", values);

        assertTrue(result.isSuccessful(), result::toString);
        JsonNode sent = JSON.valueToTree(addressBase.getMessages(RECIPIENT).stream()
                .filter(message -> "Umowa nr 1".equals(((Map<?, ?>) message.get("messageMetadata")).get("subject"))).findFirst().orElseThrow());
        assertEquals(SENDER, sent.path("messageMetadata").path("from").path("eDeliveryAddress").asText());
        assertEquals("umowa.pdf", sent.path("attachments").path(0).path("file").path("fileMetadata").path("filename").asText(), sent::toString);
        assertEquals("%PDF umowa", new String(Base64.getDecoder().decode(sent.path("attachments").path(0).path("file").path("file").asText()), StandardCharsets.UTF_8));
        List<Map<String, Object>> rows = rows("SELECT message_task_id, recipient_e_delivery_address FROM plus_edoreczenia_sent_messages WHERE process_id = ?", processId);
        assertEquals(1, rows.size());
        assertEquals(RECIPIENT, rows.get(0).get("RECIPIENT_E_DELIVERY_ADDRESS"));
        assertNotNull(rows.get(0).get("MESSAGE_TASK_ID"));
    }

    @Test
    void sendMessageAnswersMissingHybridDataAndAnUnknownConfigurationWithItsOwnChecks() throws Exception {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("@process", process("edor-send"));
        values.put("shippingService", "hybrid");
        values.put("pcmConfigId", "edor-main");
        InvocationResult hybrid = StandIn.run("plusedoreczenia.autotasks.SendMessage", values);
        assertFalse(hybrid.isSuccessful());
        assertTrue(String.valueOf(hybrid.getError()).contains("Recipient type is required for hybrid messages"), hybrid::toString);

        values.put("shippingService", "electronic");
        values.put("pcmConfigId", "missing-config");
        InvocationResult missing = StandIn.run("plusedoreczenia.autotasks.SendMessage", values);
        assertFalse(missing.isSuccessful());
        assertTrue(String.valueOf(missing.getError()).contains("Config \"missing-config\" does not exist"), missing::toString);
    }

    @Test
    void sendMessageQuotesTheAnsweredMessageOrFailsWhenItCannotReadIt() throws Exception {
        String answered = addressBase.deliver(RECIPIENT, SENDER, "Pytanie", "Czy umowa jest gotowa?", null);
        Map<String, String> values = electronic(process("edor-send"), RECIPIENT, "Odpowiedź " + answered);
        values.put("attachMessageContext", "true");
        values.put("messageIdForContext", answered);

        assertTrue(StandIn.run("plusedoreczenia.autotasks.SendMessage", values).isSuccessful());

        String body = addressBase.getMessages(RECIPIENT).stream().map(JSON::valueToTree).map(JsonNode.class::cast)
                .filter(message -> message.path("messageMetadata").path("subject").asText().equals("Odpowiedź " + answered))
                .findFirst().orElseThrow().path("textBody").asText();
        assertTrue(body.startsWith("Treść\n \n \n -------- Odpowiedź na wiadomość -------- \nOd: " + RECIPIENT + "\nDo: " + SENDER), body);
        assertTrue(body.contains("Czy umowa jest gotowa?"), body);
        values.put("messageIdForContext", "no-such-message");
        InvocationResult missing = StandIn.run("plusedoreczenia.autotasks.SendMessage", values);
        assertFalse(missing.isSuccessful());
        assertTrue(String.valueOf(missing.getError()).contains("Could not access context for messageId=\"no-such-message\"."), missing::toString);
    }

    @Test
    void sendMessageSendsAHybridMessageToThePostOperatorAndChecksItsRules() throws Exception {
        String processId = process("edor88-hybrid");
        Map<String, String> values = new LinkedHashMap<>();
        values.put("@process", processId);
        values.put("pcmConfigId", "edor-main");
        values.put("shippingService", "hybrid");
        values.put("recipientType", "NATURAL_PERSON_OR_TRUSTED_PROFESSION");
        values.put("firstName", "Jan");
        values.put("lastName", "Kowalski");
        values.put("shippingAddressType", "RECIPIENT_ADDRESS");
        values.put("country", "Niemcy");
        values.put("postalCode", "10115");
        values.put("city", "Berlin");
        values.put("buildingNumber", "3");
        values.put("shippingMode", "registered");
        values.put("procedingType", "general");
        values.put("categoryService", "economic");
        values.put("printingMode", "duplex");
        values.put("overprintMode", "monochrome");
        values.put("subject", "Wezwanie");
        values.put("attachmentFileIds", "[" + document("wezwanie.pdf", "%PDF wezwanie") + "]");
        InvocationResult abroad = StandIn.run("plusedoreczenia.autotasks.SendMessage", values);
        assertFalse(abroad.isSuccessful());
        assertTrue(String.valueOf(abroad.getError()).contains("Shipment category must be 'Priority'"), abroad::toString);

        values.put("country", "Polska");
        values.put("city", "Poznań");
        InvocationResult result = StandIn.run("plusedoreczenia.autotasks.SendMessage", values);

        assertTrue(result.isSuccessful(), result::toString);
        assertEquals("HYBRID", rows("SELECT shipping_service FROM plus_edoreczenia_sent_messages WHERE process_id = ?", processId).get(0).get("SHIPPING_SERVICE"));
        InvocationResult status = StandIn.run("plusedoreczenia.scheduledtasks.CheckMessageStatuses", statusValues("edor88-hybrid", "ACCEPTANCE"));
        assertEquals("Successes: 1, Pending: 0, Errors: 0", status.getReturned(), status::toString);
        assertEquals("sent", activity(processId, "wait").getActionName());
    }

    @Test
    void checkMessageStatusesAcceptsOnTheCriteriaEvidenceAndFailsOnATaskError() throws Exception {
        String toInbox = process("edor88-status");
        String toNobody = process("edor88-status");
        assertTrue(StandIn.run("plusedoreczenia.autotasks.SendMessage", electronic(toInbox, INBOX, "Zapytanie")).isSuccessful());
        assertTrue(StandIn.run("plusedoreczenia.autotasks.SendMessage", electronic(toNobody, "AE:PL-99999-99999-ZZZZZ-99", "Zapytanie")).isSuccessful());

        InvocationResult first = StandIn.run("plusedoreczenia.scheduledtasks.CheckMessageStatuses", statusValues("edor88-status", "RECEIPT"));

        assertEquals("Successes: 0, Pending: 1, Errors: 1", first.getReturned(), first::toString);
        assertEquals("failed", activity(toNobody, "wait").getActionName());
        assertTrue(String.valueOf(context(toNobody).get("status")).startsWith("RECIPIENT_NOT_FOUND: "), () -> context(toNobody).toString());
        String messageId = (String) rows("SELECT message_id FROM plus_edoreczenia_sent_messages WHERE process_id = ?", toInbox).get(0).get("MESSAGE_ID");
        assertNotNull(messageId);
        Map<String, String> read = new LinkedHashMap<>();
        read.put("pcmConfigId", "edor-inbox");
        read.put("messageIds", "[\"" + messageId + "\"]");
        read.put("attachmentsDocumentClass", documentClass("Edor odczyt").getName());
        read.put("generateFileWithMessage", "false");
        read.put("orderOfAddingDocuments", "ATTACHMENTS_FIRST");
        assertTrue(StandIn.run("plusedoreczenia.autotasks.ImportMessagesByIds", read).isSuccessful());

        InvocationResult second = StandIn.run("plusedoreczenia.scheduledtasks.CheckMessageStatuses", statusValues("edor88-status", "RECEIPT"));

        assertEquals("Successes: 1, Pending: 0, Errors: 0", second.getReturned(), second::toString);
        assertEquals("sent", activity(toInbox, "wait").getActionName());
        assertEquals("OPENED", context(toInbox).get("status"));
        assertEquals(messageId, context(toInbox).get("messageId"));
        assertFalse(String.valueOf(context(toInbox).get("receiptDate")).isEmpty());
    }

    @Test
    void importUpoFromEdorWaitsForTheEvidenceAndArchivesItWithTheProcess() throws Exception {
        String processId = process("edor88-upo", "upo");
        assertTrue(StandIn.run("plusedoreczenia.autotasks.SendMessage", electronic(processId, RECIPIENT, "Wniosek")).isSuccessful());
        assertEquals("Successes: 1, Pending: 0, Errors: 0",
                StandIn.run("plusedoreczenia.scheduledtasks.CheckMessageStatuses", statusValues("edor88-upo", "ACCEPTANCE")).getReturned());
        DocumentClass upoClass = documentClass("Edor UPO", "typ", "wiadomosc");
        Map<String, String> values = new LinkedHashMap<>();
        values.put("upoType", "DELIVERY");
        values.put("upoFormat", "PDF");
        values.put("processDefId", "edor88-upo");
        values.put("activityDefId", "upo");
        values.put("actionId", "ok");
        values.put("documentClass", upoClass.getName());
        values.put("documentClassIndexForEvidenceType", "typ");
        values.put("documentClassIndexForMessageId", "wiadomosc");
        values.put("executeDocumentClassActions", "false");
        assertEquals("Successes: 0, Pending: 1, Errors: 0", StandIn.run("plusedoreczenia.scheduledtasks.ImportUpoFromEdor", values).getReturned());

        values.put("upoType", "SUBMISSION");
        values.put("upoFormat", "XML");
        InvocationResult result = StandIn.run("plusedoreczenia.scheduledtasks.ImportUpoFromEdor", values);

        assertEquals("Successes: 1, Pending: 0, Errors: 0", result.getReturned(), result::toString);
        assertEquals("ok", activity(processId, "upo").getActionName());
        WfFile upo = HostStore.get().attachments().stream().filter(attached -> attached.getProcessId().equals(processId)).findFirst().orElseThrow().getFile();
        assertTrue(upo.getFileName().endsWith(".xml"), upo::getFileName);
        assertTrue(Files.readString(Path.of(upo.getFullPath())).contains("<Type>BP.WX</Type>"));
        assertEquals("BP.WX", index(upo, upoClass, "typ"));
        assertEquals(rows("SELECT message_id FROM plus_edoreczenia_sent_messages WHERE process_id = ?", processId).get(0).get("MESSAGE_ID"),
                index(upo, upoClass, "wiadomosc"));
    }

    @Test
    void importMessagesFromEdorArchivesEachNewMessageWithItsAttachmentsOnce() throws Exception {
        String messageId = addressBase.deliver(RECIPIENT, INBOX, "Faktura; nr 7", "Treść faktury", null);
        addressBase.attach(messageId, "faktura.pdf", "application/pdf", "%PDF faktura".getBytes(StandardCharsets.UTF_8));
        DocumentClass attachments = documentClass("Edor zalaczniki", "wiadomosc");
        DocumentClass texts = documentClass("Edor wiadomosci", "temat");
        Map<String, String> values = new LinkedHashMap<>();
        values.put("pcmConfigIds", "[\"edor-inbox\"]");
        values.put("readFromDate", "CURRENT_DATE");
        values.put("attachmentsDocumentClass", attachments.getName());
        values.put("attachmentsDocumentClassIndex", "[\"wiadomosc\"]");
        values.put("attachmentsDocumentClassParameter", "[\"messageId\"]");
        values.put("generateFileWithMessage", "true");
        values.put("messageDocumentClass", texts.getName());
        values.put("messageDocumentClassIndex", "[\"temat\"]");
        values.put("messageDocumentClassParameter", "[\"subject\"]");
        values.put("orderOfAddingDocuments", "ATTACHMENTS_FIRST");

        InvocationResult first = StandIn.run("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor", values);
        InvocationResult second = StandIn.run("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor", values);

        assertTrue(String.valueOf(first.getReturned()).matches("Processed: [1-9]\\d*, Skipped: \\d+, Failed: 0"), first::toString);
        values.put("importStartTime", LocalTime.now().plusHours(1).format(DateTimeFormatter.ofPattern("H:mm")));
        values.put("importEndTime", LocalTime.now().plusHours(2).format(DateTimeFormatter.ofPattern("H:mm")));
        assertEquals("Execution omitted - outside time range", StandIn.run("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor", values).getReturned());
        assertTrue(String.valueOf(second.getReturned()).matches("Processed: 0, Skipped: [1-9]\\d*, Failed: 0"), second::toString);
        List<WfFile> archived = files(attachments).stream().filter(file -> messageId.equals(index(file, attachments, "wiadomosc"))).collect(Collectors.toList());
        assertEquals(List.of("faktura.pdf"), archived.stream().map(WfFile::getFileName).collect(Collectors.toList()));
        assertEquals("%PDF faktura", Files.readString(Path.of(archived.get(0).getFullPath())));
        WfFile text = files(texts).stream().filter(file -> file.getFileName().equals(messageId + ".txt")).findFirst().orElseThrow();
        assertEquals("Treść faktury", Files.readString(Path.of(text.getFullPath())));
        assertEquals("Faktura| nr 7", index(text, texts, "temat"));
        assertNotNull(rows("SELECT receipt_date FROM plus_edoreczenia_messages WHERE message_id = ?", messageId).get(0).get("RECEIPT_DATE"));
    }

    @Test
    void importMessagesByIdsArchivesTheChosenMessagesAndFailsOnOneItCannotProcess() throws Exception {
        String messageId = addressBase.deliver(RECIPIENT, INBOX, "Pismo", "Treść", null);
        addressBase.attach(messageId, "pismo.pdf", "application/pdf", "%PDF pismo".getBytes(StandardCharsets.UTF_8));
        DocumentClass attachments = documentClass("Edor pisma wg id", "wiadomosc");
        Map<String, String> values = new LinkedHashMap<>();
        values.put("pcmConfigId", "edor-inbox");
        values.put("messageIds", "[\"" + messageId + "\",\"no-such-message\"]");
        values.put("attachmentsDocumentClass", attachments.getName());
        values.put("attachmentsDocumentClassIndex", "[\"wiadomosc\"]");
        values.put("attachmentsDocumentClassParameter", "[\"messageId\"]");
        values.put("generateFileWithMessage", "false");
        values.put("orderOfAddingDocuments", "ATTACHMENTS_FIRST");

        InvocationResult result = StandIn.run("plusedoreczenia.autotasks.ImportMessagesByIds", values);
        InvocationResult again = StandIn.run("plusedoreczenia.autotasks.ImportMessagesByIds", values);

        assertTrue(result.isSuccessful(), result::toString);
        assertTrue(again.isSuccessful(), again::toString);
        assertEquals(List.of("pismo.pdf"), files(attachments).stream().map(WfFile::getFileName).collect(Collectors.toList()));
        assertEquals(messageId, index(files(attachments).get(0), attachments, "wiadomosc"));

        String other = addressBase.deliver(RECIPIENT, INBOX, "Pismo 2", "Treść", null);
        values.put("messageIds", "[\"" + other + "\"]");
        values.put("attachmentsDocumentClassParameter", "[\"noSuchKey\"]");
        addressBase.attach(other, "pismo2.pdf", "application/pdf", "%PDF".getBytes(StandardCharsets.UTF_8));
        InvocationResult failed = StandIn.run("plusedoreczenia.autotasks.ImportMessagesByIds", values);
        assertFalse(failed.isSuccessful());
        assertTrue(String.valueOf(failed.getError()).contains("Failed to process messages with ids: [" + other + "]"), failed::toString);
        assertTrue(rows("SELECT message_id FROM plus_edoreczenia_messages WHERE message_id = ?", other).isEmpty());
    }

    @Test
    void updateDeliveryDateSetsTheReceiptDateFromTheServerOrTakesTheErrorAction() throws Exception {
        String messageId = addressBase.deliver(RECIPIENT, INBOX, "Decyzja", "Treść", null);
        Map<String, String> read = new LinkedHashMap<>();
        read.put("pcmConfigId", "edor-inbox");
        read.put("messageIds", "[\"" + messageId + "\"]");
        read.put("attachmentsDocumentClass", documentClass("Edor decyzje").getName());
        read.put("generateFileWithMessage", "false");
        read.put("orderOfAddingDocuments", "ATTACHMENTS_FIRST");
        assertTrue(StandIn.run("plusedoreczenia.autotasks.ImportMessagesByIds", read).isSuccessful());
        // as imported before the server reported its receipt date
        try (Connection connection = HostDatabase.dataSource().getConnection();
                PreparedStatement statement = connection.prepareStatement("UPDATE plus_edoreczenia_messages SET receipt_date = NULL WHERE message_id = ?")) {
            statement.setString(1, messageId);
            assertEquals(1, statement.executeUpdate());
        }
        String known = process("edor88-receipt");
        String unknown = process("edor88-receipt");
        HostStore.get().processes().get(known).getVariables().put("messageId", messageId);
        HostStore.get().processes().get(unknown).getVariables().put("messageId", "no-such-message");
        Map<String, String> values = new LinkedHashMap<>();
        values.put("processDefId", "edor88-receipt");
        values.put("activityDefId", "wait");
        values.put("messageIdVariableId", "messageId");
        values.put("receiptDateVariableId", "receiptDate");
        values.put("documentClasses", "[]");
        values.put("receiptDateIndexes", "[]");
        values.put("successActionName", "ok");
        values.put("errorActionName", "err");

        InvocationResult result = StandIn.run("plusedoreczenia.scheduledtasks.UpdateDeliveryDate", values);

        assertEquals("Success: 1, Pending: 0, Error: 1", result.getReturned(), result::toString);
        assertNotNull(rows("SELECT receipt_date FROM plus_edoreczenia_messages WHERE message_id = ?", messageId).get(0).get("RECEIPT_DATE"));
        assertEquals("ok", activity(known, "wait").getActionName());
        assertFalse(String.valueOf(context(known).get("receiptDate")).isEmpty());
        assertEquals("err", activity(unknown, "wait").getActionName());
    }

    private static Map<String, String> electronic(String processId, String recipient, String subject) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("@process", processId);
        values.put("pcmConfigId", "edor-main");
        values.put("shippingService", "electronic");
        values.put("recipientAddress", recipient);
        values.put("subject", subject);
        values.put("textBody", "Treść");
        return values;
    }

    private static Map<String, String> statusValues(String processDefId, String criteria) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("processDefId", processDefId);
        values.put("activityDefId", "wait");
        values.put("successCriteria", criteria);
        values.put("successActionName", "sent");
        values.put("errorActionName", "failed");
        values.put("statusOutputVariable", "status");
        values.put("messageIdOutputVariable", "messageId");
        values.put("receiptDateOutputVariable", "receiptDate");
        return values;
    }

    private static DocumentClass documentClass(String name, String... indexes) {
        DocumentClass documentClass = new DocumentClass();
        documentClass.setName(name + " " + System.nanoTime());
        for (String index : indexes) {
            documentClass.getIndexes().add(new DocumentClassIndex(null, index, IndexType.STRING));
        }
        HostStore.get().add(documentClass);
        return documentClass;
    }

    private static long document(String fileName, String content) {
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(documentClass("Edor zrodlo").getId());
        definition.setFileName(fileName);
        definition.setUserName("admin");
        definition.setInputStream(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
        definition.setIndexes(new HashMap<>());
        return ServiceFactory.getDocumentService().addDocument(definition).getFile().getId();
    }

    private static List<WfFile> files(DocumentClass documentClass) {
        return HostStore.list(HostStore.get().files()).stream()
                .filter(file -> file.getDocumentClass() != null && documentClass.getId().equals(file.getDocumentClass().getId())).collect(Collectors.toList());
    }

    private static Object index(WfFile file, DocumentClass documentClass, String name) {
        Long id = documentClass.getIndexes().stream().filter(index -> index.getName().equals(name)).findFirst().orElseThrow().getId();
        return HostStore.get().indexValues().getOrDefault(file.getId(), Map.of()).get(id);
    }

    private static ActivityEntity activity(String processId, String activityDefinitionId) {
        return HostStore.list(HostStore.get().activities()).stream()
                .filter(activity -> activity.getProcessId().equals(processId) && activity.getActivityDefinitionId().equals(activityDefinitionId))
                .findFirst().orElseThrow();
    }

    private static Map<String, Object> context(String processId) {
        return ServiceFactory.getProcessService().getProcessContext(processId);
    }

    private static List<Map<String, ?>> chosen(String chooser, String query, int start, int limit) throws Exception {
        InvocationResult result = invoke(chooser, query, start, limit);
        assertTrue(result.isSuccessful(), result::toString);
        return result.get(DataChooserResult.class).getData();
    }

    private static InvocationResult invoke(String chooser, String query, int start, int limit) throws Exception {
        return StandIn.server().getRootContext().getBean(ComponentInvoker.class).invoke("plusedoreczenia.datachoosers." + chooser, Map.of(),
                new HashMap<>(Map.of(ComponentQueryData.class, new ComponentQueryData(query, new Pagination(null, start, limit), null))));
    }

    private static String ok(HttpResponse<String> response) {
        assertEquals(200, response.statusCode(), response::body);
        return response.body();
    }

    private static List<String> iterable(java.util.Iterator<String> names) {
        List<String> list = new java.util.ArrayList<>();
        names.forEachRemaining(list::add);
        return list;
    }

    /** A configuration file of the plugin, made through the configuration manager. */
    private static synchronized void configure(String fileId, Map<String, Object> content) throws Exception {
        StandIn.server();
        for (JsonNode file : JSON.readTree(Http.plugin("GET", PCM, "configuration/file/plugin/" + KEY, null).body())) {
            if (file.get("readableFileId").asText().equals(fileId)) {
                return;
            }
        }
        assertEquals(200, Http.plugin("POST", PCM, "configuration/file/plugin/" + KEY,
                "{\"readableFileId\":\"" + fileId + "\",\"fileType\":\"JSON\"}").statusCode());
        for (JsonNode file : JSON.readTree(Http.plugin("GET", PCM, "configuration/file/plugin/" + KEY, null).body())) {
            if (file.get("readableFileId").asText().equals(fileId)) {
                assertEquals(200, Http.plugin("POST", PCM, "configuration/file/" + file.get("id").asLong() + "/content",
                        JSON.writeValueAsString(Map.of("content", JSON.writeValueAsString(content)))).statusCode());
            }
        }
    }

    private static List<Map<String, Object>> rows(String sql, Object... parameters) throws Exception {
        return new JdbcTemplate(HostDatabase.dataSource()).queryForList(sql, parameters);
    }

    /** A started process of the definition (first activity "wait", then the next ones given). */
    private static String process(String definitionId, String... nextActivities) throws Exception {
        StandIn.server();
        if (!HostStore.get().processDefinitions().containsKey(definitionId)) {
            ProcessDefinition definition = new ProcessDefinition("edoreczenia", definitionId, definitionId).addActivity("wait", "Waiting", "admin")
                    .addVariable("nip", "").addVariable("entity", "").addVariable("status", "").addVariable("messageId", "").addVariable("receiptDate", "");
            for (String activity : nextActivities) {
                definition.addActivity(activity, activity, "admin");
            }
            HostStore.get().define(definition);
        }
        return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition(definitionId, "admin", null, "edoreczenia", new HashMap<>()));
    }
}
