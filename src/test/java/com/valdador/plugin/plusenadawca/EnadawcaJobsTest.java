/*
 * Runs the e-Nadawca plugin's data choosers, autotasks, scheduled tasks, one HTTP endpoint and its
 * SOAP handler against a local EnadawcaServer, started in @BeforeAll and closed in @AfterAll.
 * Setup gives the account one origin office, two cards and four post offices under two
 * idWojewodztwo codes. It also stores two plugin configurations pointing at the server's URL, one
 * with the account's password and one with a wrong one. Most tests make a process waiting in wait,
 * create a buffer with CreateEnvelopeBuffer, add parcels through a shipment task, and read results
 * from process variables or archived documents. Autotasks receive process, activity and user
 * through the @-prefixed values from values(); multi-row tasks take parallel JSON arrays.
 */
package com.valdador.plugin.plusenadawca;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.plugin.plusenadawca.enadawca.UntypedPrzesylkaTypeStripperHandler;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.registry.ComponentInvoker;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.enadawca.EnadawcaServer;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.soap.MessageFactory;
import jakarta.xml.soap.SOAPMessage;
import jakarta.xml.ws.handler.soap.SOAPMessageContext;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The e-Nadawca plugin's jobs against a local e-Nadawca service, which the plugin's configuration file names: its
 * choosers, buffer, shipment, envelope, print and card tasks and its scheduled tasks.
 */
class EnadawcaJobsTest {

    /**
     * Plugin key, used in controller paths and when storing configurations.
     */
    private static final String KEY = "com.valdador.plugin-plus-enadawca";
    /**
     * Configuration with the account's password; most tasks receive it as configId.
     */
    private static final String CONFIG = "enadawca-jobs";
    /**
     * Package prefix of the autotasks; the scheduled tasks and choosers are named in full where
     * they run.
     */
    private static final String TASK = "plusenadawca.enadawca.autotasks.";
    /**
     * Archive class for the printed label and the outbox book; setup creates it when missing.
     */
    private static final String DOCUMENTS = "Enadawca documents";

    /**
     * Started once for the whole class; every test works on this one account, so buffers and cards
     * changed by one test stay visible to the next.
     */
    private static EnadawcaServer service;

    /**
     * The service starts before the configurations are stored because they embed its URL. Each
     * post office is given an idWojewodztwo code first and its id second; the chooser test filters
     * them by these values.
     */
    @BeforeAll
    static void service() throws Exception {
        StandIn.server();
        service = EnadawcaServer.start("nadawca", "haslo");
        service.addOriginOffice(260001, "UP Poznań 1", "Urząd nadania Poznań 1");
        service.addCard(1001, "Umowa 1001");
        service.addCard(1002, "Umowa 1002");
        service.addPostOffice("15", "260001", "PUNKT", "NADAWCZO-ODDAWCZA", "UP Poznań 1", "61-001", "Poznań");
        service.addPostOffice("15", "260002", "AUTOMAT", "ODDAWCZA", "Automat Poznań 2", "61-002", "Poznań");
        service.addPostOffice("15", "260003", "PUNKT", "NADAWCZA", "UP Gniezno", "62-200", "Gniezno");
        service.addPostOffice("02", "500001", "PUNKT", "NADAWCZO-ODDAWCZA", "UP Wrocław 1", "50-001", "Wrocław");
        configuration(CONFIG, "haslo");
        // Same user with a password the service does not accept, used for the 401 case.
        configuration("enadawca-wrong-password", "nie-to-haslo");
        // Created only when absent, so a host that already has the class keeps a single one.
        if (ServiceFactory.getDocumentClassService().getDocumentClass(DOCUMENTS) == null) {
            DocumentClass documents = new DocumentClass();
            documents.setName(DOCUMENTS);
            HostStore.get().add(documents);
        }
    }

    @AfterAll
    static void stop() {
        service.close();
    }

    /**
     * The JSON is concatenated without escaping, so the URL and password must not contain quotes
     * or backslashes.
     */
    private static void configuration(String id, String password) throws Exception {
        StandIn.configuration(KEY, id, "{\"wsdlURL\":\"" + service.getUrl() + "\",\"username\":\"nadawca\","
                + "\"password\":\"" + password + "\"}");
    }

    /**
     * Shows how the choosers narrow the four offices. For code 15, PickupPoints keeps 260001
     * (NADAWCZO-ODDAWCZA) and 260002 (ODDAWCZA), adding officeType automat leaves only the AUTOMAT
     * office 260002, and ShippingPoints keeps 260001 and 260003 (NADAWCZA). OriginOffice returns
     * integer ids while the point choosers return text. The HTTP endpoint writes the office id as
     * a JSON string.
     */
    @Test
    void choosersListWhatTheAccountHolds() throws Exception {
        assertEquals(List.of(260001), column(chosen("OriginOffice", Map.of("configId", CONFIG)), "id"));
        assertEquals(List.of("260001", "260002"), column(chosen("PickupPoints", Map.of("configId", CONFIG, "idWojewodztwo", "15")), "id"));
        assertEquals(List.of("260002"),
                column(chosen("PickupPoints", Map.of("configId", CONFIG, "idWojewodztwo", "15", "officeType", "automat")), "id"));
        assertEquals(List.of("260001", "260003"), column(chosen("ShippingPoints", Map.of("configId", CONFIG, "idWojewodztwo", "15")), "id"));
        assertEquals(List.of("500001"), column(chosen("ShippingPoints", Map.of("configId", CONFIG, "idWojewodztwo", "02")), "id"));
        // A newly created buffer must appear among the Buffers chooser's bufferId values.
        int buffer = buffer("Bufor wyboru");
        assertTrue(column(chosen("Buffers", Map.of("configId", CONFIG)), "bufferId").contains(buffer));
        HttpResponse<String> offices = Http.plugin("GET", KEY, "enadawca/originoffice?configId=" + CONFIG, null);
        assertEquals(200, offices.statusCode(), offices::body);
        assertTrue(offices.body().contains("\"id\":\"260001\""), offices::body);
    }

    /**
     * A getEnvelopeContentFullResponse holds two przesylka elements: one whose przesylkaFull
     * carries an xsi:type and one without. Inbound, the handler must drop the untyped one, leaving
     * guid typed; outbound, both remain. The message is parsed anew for each direction because the
     * inbound pass changes it. handleMessage must return true both times, which lets the handler
     * chain continue.
     */
    @Test
    void answersDropShipmentsWithoutTheirTypeAndRequestsStayWhole() throws Exception {
        String xml = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + "<soap:Body><en:getEnvelopeContentFullResponse xmlns:en=\"http://e-nadawca.poczta-polska.pl\">"
                + "<przesylka><przesylkaShort guid=\"typed\"/><przesylkaFull xsi:type=\"en:przesylkaPoleconaKrajowaType\"/></przesylka>"
                + "<przesylka><przesylkaShort guid=\"untyped\"/><przesylkaFull/></przesylka>"
                + "</en:getEnvelopeContentFullResponse></soap:Body></soap:Envelope>";
        UntypedPrzesylkaTypeStripperHandler handler = new UntypedPrzesylkaTypeStripperHandler();
        for (boolean outbound : new boolean[] {false, true}) {
            MessageContext context = new MessageContext(MessageFactory.newInstance().createMessage(null,
                    new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
            // The handler reads the direction from this standard property, which is stored in the
            // map the context class extends.
            context.put(jakarta.xml.ws.handler.MessageContext.MESSAGE_OUTBOUND_PROPERTY, outbound);
            assertTrue(handler.handleMessage(context));
            // Matches przesylkaShort in any namespace, since the sample leaves these elements
            // unqualified.
            NodeList shipments = context.getMessage().getSOAPBody().getElementsByTagNameNS("*", "przesylkaShort");
            List<String> guids = new ArrayList<>();
            for (int i = 0; i < shipments.getLength(); i++) {
                guids.add(((Element) shipments.item(i)).getAttribute("guid"));
            }
            assertEquals(outbound ? List.of("typed", "untyped") : List.of("typed"), guids);
        }
    }

    /** The SOAP message context the JAX-WS runtime hands the plugin's handler. */
    private static class MessageContext extends HashMap<String, Object> implements SOAPMessageContext {

        /**
         * Properties live in the inherited HashMap; this field holds the message, which setMessage
         * may replace.
         */
        private SOAPMessage message;

        MessageContext(SOAPMessage message) {
            this.message = message;
        }

        @Override
        public SOAPMessage getMessage() {
            return message;
        }

        @Override
        public void setMessage(SOAPMessage message) {
            this.message = message;
        }

        /**
         * The test supplies no headers or roles. Scopes are not stored, and every property reports
         * HANDLER scope.
         */
        @Override
        public Object[] getHeaders(QName header, JAXBContext context, boolean allRoles) {
            return new Object[0];
        }

        @Override
        public Set<String> getRoles() {
            return Set.of();
        }

        @Override
        public void setScope(String name, Scope scope) {
        }

        @Override
        public Scope getScope(String name) {
            return Scope.HANDLER;
        }
    }

    /**
     * SetActiveCard makes 1002 active, so the Cards chooser lists 1001 as false and 1002 as true;
     * the values are compared as text because active is turned into strings. A card the account
     * does not hold, 9999, fails with Karta 9999 nie istnieje. The setting stays on the shared
     * account for later tests.
     */
    @Test
    void activeCardIsSetAndAnUnknownCardRefused() throws Exception {
        InvocationResult set = StandIn.run(TASK + "SetActiveCard", Map.of("configId", CONFIG, "cardId", "1002"));
        assertTrue(set.isSuccessful(), set::toString);
        Map<Object, Object> active = chosen("Cards", Map.of("configId", CONFIG)).stream()
                .collect(Collectors.toMap(row -> row.get("cardId"), row -> String.valueOf(row.get("active"))));
        assertEquals(Map.of("1001", "false", "1002", "true"), active);
        InvocationResult unknown = StandIn.run(TASK + "SetActiveCard", Map.of("configId", CONFIG, "cardId", "9999"));
        assertFalse(unknown.isSuccessful());
        assertTrue(String.valueOf(unknown.getError()).contains("Karta 9999 nie istnieje"), unknown::toString);
    }

    /**
     * Buffer tasks take one JSON array per field, with one element per buffer. The created id is
     * read from bufferIds, then the buffer is renamed and moved to another posting date with
     * updateItemsPostingDate. GetEnvelopeBufferList writes parallel arrays; the id is looked up in
     * bufferIds because buffers from earlier tests may be listed too, and name and date are read
     * at that index. Error cases follow: an unknown buffer, an office not assigned to the account,
     * and arrays of unequal length.
     */
    @Test
    void buffersAreCreatedListedAndUpdated() throws Exception {
        String process = process();
        Map<String, String> values = values(process);
        values.put("bufferName", "[\"Bufor grudzien\"]");
        values.put("postingDate", "[\"2026-12-18\"]");
        values.put("originOfficeId", "[260001]");
        values.put("active", "[false]");
        values.put("bufferIdVariable", "bufferIds");
        InvocationResult created = StandIn.run(TASK + "CreateEnvelopeBuffer", values);
        assertTrue(created.isSuccessful(), created::toString);
        Integer id = ((Integer[]) variable(process, "bufferIds"))[0];

        Map<String, String> update = values(process);
        update.put("bufferId", "[" + id + "]");
        update.put("bufferName", "[\"Bufor styczen\"]");
        update.put("postingDate", "[\"2027-01-04\"]");
        update.put("originOfficeId", "[260001]");
        update.put("active", "[false]");
        update.put("updateItemsPostingDate", "[true]");
        InvocationResult updated = StandIn.run(TASK + "UpdateEnvelopeBuffer", update);
        assertTrue(updated.isSuccessful(), updated::toString);

        Map<String, String> list = values(process);
        list.put("bufferIdVariable", "bufferIds");
        list.put("bufferNameVariable", "bufferNames");
        list.put("postingDateVariable", "postingDates");
        list.put("originOfficeIdVariable", "originOffices");
        list.put("activeVariableId", "actives");
        InvocationResult listed = StandIn.run(TASK + "GetEnvelopeBufferList", list);
        assertTrue(listed.isSuccessful(), listed::toString);
        int at = List.of((Integer[]) variable(process, "bufferIds")).indexOf(id);
        assertEquals("Bufor styczen", ((String[]) variable(process, "bufferNames"))[at]);
        // postingDates starts as a LocalDate array; String.valueOf compares whatever the task
        // stores by its text form.
        assertEquals("2027-01-04", String.valueOf(((Object[]) variable(process, "postingDates"))[at]));

        update.put("bufferId", "[999]");
        InvocationResult missing = StandIn.run(TASK + "UpdateEnvelopeBuffer", update);
        assertFalse(missing.isSuccessful());
        assertTrue(String.valueOf(missing.getError()).contains("Bufor 999 nie istnieje"), missing::toString);
        // values still holds the create fields; office 111 is not one the account has.
        values.put("originOfficeId", "[111]");
        InvocationResult foreignOffice = StandIn.run(TASK + "CreateEnvelopeBuffer", values);
        assertFalse(foreignOffice.isSuccessful());
        assertTrue(String.valueOf(foreignOffice.getError()).contains("Urząd nadania 111 nie jest przypisany do konta"), foreignOffice::toString);
        // This run still carries office 111, yet the reported error must be the size mismatch
        // between one-element and two-element arrays.
        values.put("bufferName", "[\"a\", \"b\"]");
        InvocationResult unequal = StandIn.run(TASK + "CreateEnvelopeBuffer", values);
        assertTrue(String.valueOf(unequal.getError()).contains("Arrays must be equal in size!"), unequal::toString);
    }

    /**
     * Each listed shipment task adds one parcel to a buffer of its own. The GUID must be 36
     * characters, the length of the usual hyphenated form, and the number written to numer must
     * start with the prefix shown.
     */
    @ParameterizedTest
    @ValueSource(strings = {"RegisteredDomesticParcel", "InternationalParcel", "InternationalPackage", "InternationalDeclaredValueParcel",
            "Pocztex2021Today", "NonRegisteredWithNumberParcel", "CommercialNonRegisteredDomesticParcel",
            "CommercialRegisteredDomesticParcel", "Pocztex2021Carrier", "DomesticPackage", "NonRegisteredDomesticParcel",
            "RegisteredInternationalParcel", "DomesticValueLetter"})
    void shipmentTaskAddsItsParcelAndGivesItsNumber(String task) throws Exception {
        String process = process();
        String guid = shipment(task, process, buffer("Bufor " + task));
        assertEquals(36, guid.length());
        assertTrue(String.valueOf(variable(process, "numer")).startsWith("00659007734"));
    }

    /**
     * The single-parcel task takes its fields directly instead of through the variable mapping
     * that shipment() uses. The given numerNadania is echoed into numer. Changing kategoria to
     * EKSPRESOWA must fail with an error naming that value.
     */
    @Test
    void singleRegisteredParcelIsAddedFromItsFields() throws Exception {
        String process = process();
        Map<String, String> values = values(process);
        values.put("bufferId", String.valueOf(buffer("Bufor pojedynczy")));
        values.put("kategoria", "PRIORYTETOWA");
        values.put("format", "S");
        values.put("nazwa", "Jan Kowalski");
        values.put("ulica", "Polna");
        values.put("miejscowosc", "Poznań");
        values.put("kodPocztowy", "61-001");
        values.put("numerNadania", "00259007731234567890");
        values.put("planowanaDataNadania", "2026-12-18");
        values.put("resultShipmentNumber", "numer");
        values.put("resultGuidNumber", "guid");
        InvocationResult added = StandIn.run(TASK + "AddSingleRegisteredDomesticParcel", values);
        assertTrue(added.isSuccessful(), added::toString);
        assertEquals("00259007731234567890", variable(process, "numer"));
        values.put("kategoria", "EKSPRESOWA");
        InvocationResult wrongCategory = StandIn.run(TASK + "AddSingleRegisteredDomesticParcel", values);
        assertFalse(wrongCategory.isSuccessful());
        assertTrue(String.valueOf(wrongCategory.getError()).contains("EKSPRESOWA"), wrongCategory::toString);
    }

    /**
     * Follows one parcel through labels, sending, content and outbox book. GetPrintLabels archives
     * nalepka.pdf, named docName plus .pdf, in DOCUMENTS, and its text contains the parcel number.
     * SendEnvelope takes envelopeId as the name of the variable to fill, here envelope, while the
     * later tasks take envelopeId as the envelope's number. Sending the same buffer again fails
     * because it is empty.
     */
    @Test
    void envelopeIsSentWithItsLabelsContentAndOutboxBook() throws Exception {
        String process = process();
        int buffer = buffer("Bufor koperty");
        String guid = shipment("RegisteredDomesticParcel", process, buffer);
        String number = (String) variable(process, "numer");

        Map<String, String> labels = values(process);
        labels.put("configId", CONFIG);
        labels.put("guids", "[\"" + guid + "\"]");
        labels.put("printMethodName", "ALL_PARCELS_IN_ONE_FILE");
        labels.put("printKindName", "ADDRESS_LABEL");
        labels.put("printFormatName", "PDF_FORMAT");
        labels.put("documentClassName", DOCUMENTS);
        labels.put("docName", "nalepka");
        labels.put("docDescription", "Nalepka");
        InvocationResult printed = StandIn.run(TASK + "GetPrintLabels", labels);
        assertTrue(printed.isSuccessful(), printed::toString);
        String label = document(process, "nalepka.pdf");
        assertTrue(label.contains("Nalepka adresowa " + number), label);

        Map<String, String> send = values(process);
        send.put("originOfficeId", "260001");
        send.put("bufferId", String.valueOf(buffer));
        send.put("envelopeId", "envelope");
        InvocationResult sent = StandIn.run(TASK + "SendEnvelope", send);
        assertTrue(sent.isSuccessful(), sent::toString);
        Integer envelope = (Integer) variable(process, "envelope");
        assertNotNull(envelope);
        InvocationResult empty = StandIn.run(TASK + "SendEnvelope", send);
        assertFalse(empty.isSuccessful());
        assertTrue(String.valueOf(empty.getError()).contains("Bufor " + buffer + " jest pusty"), empty::toString);

        // GetEnvelopeContentFull writes one element per parcel into the named variables; the
        // single parcel comes back with status NADANA.
        Map<String, String> content = values(process);
        content.put("envelopeId", String.valueOf(envelope));
        content.put("postingNumberVariable", "numbers");
        content.put("guidVariable", "guids");
        content.put("postingDateVariable", "postingDates");
        content.put("parcelStatusVariable", "statuses");
        InvocationResult listed = StandIn.run(TASK + "GetEnvelopeContentFull", content);
        assertTrue(listed.isSuccessful(), listed::toString);
        assertArrayEquals(new String[] {guid}, (String[]) variable(process, "guids"));
        assertArrayEquals(new String[] {number}, (String[]) variable(process, "numbers"));
        assertArrayEquals(new String[] {"NADANA"}, (String[]) variable(process, "statuses"));

        // GetOutboxBook archives ksiazka.pdf, whose text joins the envelope id and the parcel
        // number; an unknown envelope, 999, fails with Koperta 999 nie istnieje.
        Map<String, String> book = values(process);
        book.put("envelopeId", String.valueOf(envelope));
        book.put("includeNierejestrowane", "true");
        book.put("documentClassName", DOCUMENTS);
        book.put("docName", "ksiazka");
        book.put("docDescription", "Książka nadawcza");
        InvocationResult booked = StandIn.run(TASK + "GetOutboxBook", book);
        assertTrue(booked.isSuccessful(), booked::toString);
        assertTrue(document(process, "ksiazka.pdf").contains("Ksiazka nadawcza " + envelope + " / " + number));
        book.put("envelopeId", "999");
        InvocationResult missing = StandIn.run(TASK + "GetOutboxBook", book);
        assertTrue(String.valueOf(missing.getError()).contains("Koperta 999 nie istnieje"), missing::toString);
    }

    /**
     * ClearEnvelope removes the buffer's parcels, which the following send reports as empty. With
     * the wrong password the service answers HTTP 401; that text appears somewhere in the cause
     * chain, so messages() collects every level.
     */
    @Test
    void bufferIsClearedAndAWrongPasswordRefused() throws Exception {
        String process = process();
        int buffer = buffer("Bufor do wyczyszczenia");
        shipment("NonRegisteredDomesticParcel", process, buffer);
        Map<String, String> clear = values(process);
        clear.put("bufferId", String.valueOf(buffer));
        InvocationResult cleared = StandIn.run(TASK + "ClearEnvelope", clear);
        assertTrue(cleared.isSuccessful(), cleared::toString);
        Map<String, String> send = values(process);
        send.put("originOfficeId", "260001");
        send.put("bufferId", String.valueOf(buffer));
        assertTrue(String.valueOf(StandIn.run(TASK + "SendEnvelope", send).getError()).contains("jest pusty"));

        clear.put("configId", "enadawca-wrong-password");
        InvocationResult refused = StandIn.run(TASK + "ClearEnvelope", clear);
        assertFalse(refused.isSuccessful());
        assertTrue(messages(refused.getError()).contains("HTTP response '401"), refused::toString);
    }

    /**
     * Scheduled tasks report through their returned text instead of failing, so success and errors
     * are both read from getReturned. Bufor.username in group enadawca is set to admin for the
     * run, and the previous value kept from that call is put back in finally. The scheduled send
     * fills envelope in the waiting process and moves it past wait through the accept action; a
     * second run reports the buffer empty.
     */
    @Test
    void scheduledTasksSendTheBufferToTheWaitingTaskAndClear() throws Exception {
        String before = StandIn.parameter("enadawca", "Bufor.username", "admin");
        try {
            String process = process();
            int buffer = buffer("Bufor harmonogramu");
            shipment("DomesticPackage", process, buffer);
            Map<String, String> send = new HashMap<>();
            send.put("configId", CONFIG);
            send.put("originOfficeId", "260001");
            send.put("bufferId", String.valueOf(buffer));
            send.put("envelopeIdVariableId", "envelope");
            send.put("processDefinitionId", "enadawca-jobs");
            send.put("activityDefinitionId", "wait");
            send.put("actionName", "accept");
            InvocationResult sent = StandIn.run("plusenadawca.enadawca.scheduledtasks.SendEnvelope", send);
            assertEquals("Successfully sent default envelope!", sent.getReturned(), sent::toString);
            assertNotNull(ServiceFactory.getProcessService().getProcessContext(process).get("envelope"));
            assertTrue(ServiceFactory.getActivityService().getOpenActivitiesForProcess(process).stream()
                    .noneMatch(activity -> activity.getActivityDefinitionId().equals("wait")));
            String empty = String.valueOf(StandIn.run("plusenadawca.enadawca.scheduledtasks.SendEnvelope", send).getReturned());
            assertTrue(empty.contains("Bufor " + buffer + " jest pusty"), empty);

            Map<String, String> clear = Map.of("configId", CONFIG, "bufferId", String.valueOf(buffer));
            assertEquals("Successfully cleared envelope!", StandIn.run("plusenadawca.enadawca.scheduledtasks.ClearEnvelope", clear).getReturned());
            String missing = String.valueOf(StandIn.run("plusenadawca.enadawca.scheduledtasks.ClearEnvelope",
                    Map.of("configId", CONFIG, "bufferId", "999")).getReturned());
            assertTrue(missing.contains("Bufor 999 nie istnieje"), missing);
        } finally {
            StandIn.parameter("enadawca", "Bufor.username", before);
        }
    }

    /** Adds a parcel through the shipment task; the task's GUID (the variable "guid"). */
    private static String shipment(String task, String process, int buffer) throws Exception {
        // valueParameter and valueVariable are parallel arrays: the parcel field at each position
        // is filled from the process variable at the same position. For example,
        // receiverAddress.nazwa takes the variable nazwa, which process() seeds. No function calls
        // are given.
        Map<String, String> values = values(process);
        values.put("bufferId", String.valueOf(buffer));
        // Number and GUID go to the variables numer and guid; only the GUID is returned.
        values.put("resultShipmentNumber", "numer");
        values.put("resultGuidNumber", "guid");
        values.put("valueParameter", "[\"receiverAddress.nazwa\", \"receiverAddress.miejscowosc\", \"mainShipment.opis\"]");
        values.put("valueVariable", "[\"nazwa\", \"miejscowosc\", \"opis\"]");
        values.put("functionParameter", "[]");
        values.put("functionCall", "[]");
        InvocationResult added = StandIn.run(TASK + task, values);
        assertTrue(added.isSuccessful(), added::toString);
        return (String) variable(process, "guid");
    }

    /** A new active buffer of the account, through the create task. */
    private static int buffer(String name) throws Exception {
        // A process of its own serves only as the context that receives bufferIds; the new buffer
        // is active and posts from office 260001.
        String process = process();
        Map<String, String> values = values(process);
        values.put("bufferName", "[\"" + name + "\"]");
        values.put("postingDate", "[\"2026-12-18\"]");
        values.put("originOfficeId", "[260001]");
        values.put("active", "[true]");
        values.put("bufferIdVariable", "bufferIds");
        InvocationResult created = StandIn.run(TASK + "CreateEnvelopeBuffer", values);
        assertTrue(created.isSuccessful(), created::toString);
        return ((Integer[]) variable(process, "bufferIds"))[0];
    }

    private static Map<String, String> values(String process) throws Exception {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("configId", CONFIG);
        values.put("@process", process);
        // The first open activity, which for a new process is wait; get(0) throws if the process
        // has none open.
        values.put("@activity", ServiceFactory.getActivityService().getOpenActivitiesForProcess(process).get(0).getActivityId());
        values.put("@user", "admin");
        return values;
    }

    /**
     * Joins the message of the error and of each cause, one per line; a cause without a message
     * adds null.
     */
    private static String messages(Throwable error) {
        StringBuilder messages = new StringBuilder();
        for (Throwable cause = error; cause != null; cause = cause.getCause()) {
            messages.append(cause.getMessage()).append('\n');
        }
        return messages.toString();
    }

    private static Object variable(String process, String id) throws Exception {
        return ServiceFactory.getProcessService().getProcessContext(process).get(id);
    }

    private static String document(String process, String fileName) throws Exception {
        // Searches the documents linked to the process for the file name and reads the first match
        // as UTF-8 text; throws AssertionError when none matches.
        for (WfDocument document : FinderFactory.getDocumentFinder().getDocumentsFromProcess(process)) {
            if (document.getFile().getFileName().equals(fileName)) {
                try (InputStream file = ServiceFactory.getFileService().getFileInputStream(document.getFile().getId())) {
                    return new String(file.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        throw new AssertionError("No document " + fileName);
    }

    /** A process waiting in its task "wait", with the variables the tasks read and write. */
    private static String process() throws Exception {
        // Defines wait and done once. Each variable is then seeded with the type the tasks write:
        // empty text, empty String, Integer or LocalDate arrays, and envelope as 0. This way every
        // new process already holds them.
        if (!HostStore.get().processDefinitions().containsKey("enadawca-jobs")) {
            HostStore.get().define(new ProcessDefinition("enadawca", "enadawca-jobs", "enadawca-jobs")
                    .addActivity("wait", "Waiting", "admin").addActivity("done", "Done", "admin"));
        }
        Map<String, Object> variables = new HashMap<>();
        variables.put("nazwa", "Jan Kowalski");
        variables.put("miejscowosc", "Poznań");
        variables.put("opis", "Umowa");
        variables.put("numer", "");
        variables.put("guid", "");
        variables.put("envelope", 0);
        for (String array : List.of("bufferNames", "actives", "numbers", "guids", "statuses")) {
            variables.put(array, new String[0]);
        }
        variables.put("bufferIds", new Integer[0]);
        variables.put("originOffices", new Integer[0]);
        variables.put("postingDates", new LocalDate[0]);
        return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition("enadawca-jobs", "admin", null, "enadawca", variables));
    }

    private static List<Map<String, ?>> chosen(String chooser, Map<String, String> parameters) throws Exception {
        // Calls the chooser component directly with an empty query and a page from 0 to
        // Integer.MAX_VALUE, so every row comes back. The query data is passed in a mutable map
        // keyed by its class, and the call must succeed.
        InvocationResult result = StandIn.server().getRootContext().getBean(ComponentInvoker.class).invoke(
                "plusenadawca.enadawca.datachoosers." + chooser, parameters,
                new HashMap<>(Map.of(ComponentQueryData.class, new ComponentQueryData("", new Pagination(null, 0, Integer.MAX_VALUE), null))));
        assertTrue(result.isSuccessful(), result::toString);
        return result.get(DataChooserResult.class).getData();
    }

    private static List<Object> column(List<Map<String, ?>> rows, String column) {
        // Picks one column from each row, keeping row order and any nulls.
        return rows.stream().map(row -> (Object) row.get(column)).collect(Collectors.toList());
    }
}
