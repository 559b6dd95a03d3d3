// Stands in for the e-Delivery (ERDS) provider's REST API (outside server): mailboxes, consignments with their attachments, evidences (UPO) and the address search, kept in memory.
package com.valdador.pwfl.standin.edelivery;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.fileupload.MultipartStream;

/**
 * Under {@link #getUrl()}: GET /consignments, GET /consignment, POST /consignment (multipart
 * metadata, body, attachmentN), GET /consignment/postage, GET /evidences, GET /evidence (a zip with
 * the evidence as pdf and xml), POST /v1/consignment/consent, POST /v1/ezd/{ade}/search and
 * GET /files/{id}. Requests need the bearer token of {@link #getToken()}. A consignment posted to a
 * known address lands in its mailbox; the sender gets SUBMISSION_ACCEPTANCE and the sending
 * confirmation (POTWIERDZENIE_WYSLANIA) at once, CONTENT_HANDOVER and the receipt confirmation
 * (POTWIERDZENIE_OTRZYMANIA) when the recipient downloads its body, and CONSIGNMENT_ACCEPTANCE or
 * CONSIGNMENT_REJECTION when the recipient consents or refuses.
 */
public final class EDeliveryServer implements AutoCloseable {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final HttpServer server;
    private final String token = UUID.randomUUID().toString();
    private final Map<String, Map<String, Object>> addresses = new LinkedHashMap<>();
    private final List<Map<String, Object>> consignments = new ArrayList<>();
    private final List<Map<String, Object>> evidences = new ArrayList<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong();

    private EDeliveryServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/erds", this::handle);
    }

    public static EDeliveryServer start() throws IOException {
        EDeliveryServer local = new EDeliveryServer();
        local.server.start();
        return local;
    }

    /** The API's base URL (the system type's path URL). */
    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/api/erds";
    }

    public String getToken() {
        return token;
    }

    /** Registers an address of the e-Delivery address base, owned by the named entity. */
    public synchronized void addAddress(String ade, String entityName, String nip) {
        Map<String, Object> owner = new LinkedHashMap<>();
        owner.put("legalForm", "SPOLKA_Z_OGRANICZONA_ODPOWIEDZIALNOSCIA");
        owner.put("entityName", entityName);
        owner.put("nip", nip);
        Map<String, Object> address = new LinkedHashMap<>();
        address.put("ade", ade);
        address.put("legalOwner", owner);
        address.put("hasNaturalOwner", false);
        address.put("isPublic", true);
        address.put("availableConsignmentModes", List.of("BASIC", "CONSENTED"));
        addresses.put(ade, address);
    }

    /** The consignments in the mailbox. */
    public synchronized List<Map<String, Object>> getConsignments(String mailbox) {
        return consignments.stream().filter(c -> mailbox.equals(c.get("mailbox"))).collect(Collectors.toList());
    }

    /** The evidences in the mailbox. */
    public synchronized List<Map<String, Object>> getEvidences(String mailbox) {
        return evidences.stream().filter(e -> mailbox.equals(e.get("mailbox"))).collect(Collectors.toList());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, "Unauthorized");
                return;
            }
            String path = exchange.getRequestURI().getPath().substring("/api/erds".length());
            Map<String, List<String>> query = query(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            Object answer;
            synchronized (this) {
                if (method.equals("GET") && path.equals("/consignments")) {
                    answer = Map.of("consignments", page(getConsignments(first(query, "mailbox")), "createTime", query));
                } else if (method.equals("GET") && path.equals("/consignment")) {
                    Map<String, Object> consignment = find(first(query, "mailbox"), first(query, "messageId"));
                    if (consignment == null) {
                        send(exchange, 400, "Consignment " + first(query, "messageId") + " not found");
                        return;
                    }
                    answer = Map.of("mailbox", consignment.get("mailbox"),
                            "consignments", List.of(Map.of("messageId", consignment.get("messageId"), "attachments", consignment.get("attachments"))));
                } else if (method.equals("POST") && path.equals("/consignment")) {
                    answer = post(exchange);
                } else if (method.equals("GET") && path.equals("/consignment/postage")) {
                    List<Map<String, Object>> postages = new ArrayList<>();
                    for (String recipient : query.getOrDefault("recipient", List.of())) {
                        if (!addresses.containsKey(recipient)) {
                            send(exchange, 400, "Unknown e-Delivery address: " + recipient);
                            return;
                        }
                        postages.add(Map.of("recipient", recipient, "postage", 0));
                    }
                    answer = Map.of("postages", postages);
                } else if (method.equals("GET") && path.equals("/evidences")) {
                    answer = Map.of("evidences", page(getEvidences(first(query, "mailbox")), "createdTime", query));
                } else if (method.equals("GET") && path.equals("/evidence")) {
                    sendBytes(exchange, evidenceArchive(first(query, "mailbox"), first(query, "evidenceId")));
                    return;
                } else if (method.equals("POST") && path.equals("/v1/consignment/consent")) {
                    consent(JSON.readTree(exchange.getRequestBody()));
                    answer = null;
                } else if (method.equals("POST") && path.startsWith("/v1/ezd/") && path.endsWith("/search")) {
                    answer = search(JSON.readTree(exchange.getRequestBody()));
                } else if (method.equals("GET") && path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                    handOver(path.substring(7));
                    sendBytes(exchange, files.get(path.substring(7)));
                    return;
                } else {
                    send(exchange, 404, "Not found: " + method + " " + path);
                    return;
                }
            }
            send(exchange, 200, answer == null ? "" : JSON.writeValueAsString(answer));
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e.getMessage()));
        }
    }

    private Map<String, Object> post(HttpExchange exchange) throws Exception {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] boundary = contentType.substring(contentType.indexOf("boundary=") + 9).getBytes(StandardCharsets.ISO_8859_1);
        MultipartStream input = new MultipartStream(exchange.getRequestBody(), boundary, 4096, null);
        JsonNode metadata = null;
        List<Map<String, Object>> parts = new ArrayList<>();
        for (boolean next = input.skipPreamble(); next; next = input.readBoundary()) {
            String headers = input.readHeaders();
            String name = headers.replaceAll("(?s).*[; ]name=\"([^\"]*)\".*", "$1");
            String filename = headers.contains("filename=\"") ? headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") : null;
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            input.readBodyData(content);
            if (name.equals("metadata")) {
                metadata = JSON.readTree(content.toByteArray());
            } else {
                String fileId = String.valueOf(ids.incrementAndGet());
                files.put(fileId, content.toByteArray());
                Map<String, Object> attachment = new LinkedHashMap<>();
                attachment.put("url", getUrl() + "/files/" + fileId);
                attachment.put("size", content.size());
                attachment.put("name", name);
                attachment.put("filename", filename);
                parts.add(attachment);
            }
        }
        if (metadata == null || !metadata.hasNonNull("sender") || !metadata.path("recipients").isArray()) {
            throw new IllegalArgumentException("metadata with sender and recipients is required");
        }
        String now = now();
        List<String> messageIds = new ArrayList<>();
        for (JsonNode recipient : metadata.get("recipients")) {
            if (!addresses.containsKey(recipient.asText())) {
                throw new IllegalArgumentException("Unknown e-Delivery address: " + recipient.asText());
            }
            String messageId = "AE:" + UUID.randomUUID();
            Map<String, Object> consignment = new LinkedHashMap<>();
            consignment.put("mailbox", recipient.asText());
            consignment.put("messageId", messageId);
            consignment.put("senderAddress", metadata.get("sender").asText());
            consignment.put("recipientAddress", recipient.asText());
            consignment.put("subject", metadata.path("subject").asText(null));
            consignment.put("threadId", metadata.path("threadId").asText(null));
            consignment.put("createTime", now);
            consignment.put("postTime", now);
            String mode = metadata.path("mode").asText("BASIC");
            consignment.put("mode", mode);
            consignment.put("state", mode.equals("CONSENTED") ? "WAITING" : "ACCEPT");
            consignment.put("shippingService", metadata.path("shippingService").asText("ELECTRONIC"));
            consignment.put("attachments", parts);
            consignments.add(consignment);
            evidence(consignment, "SUBMISSION_ACCEPTANCE", null);
            evidence(consignment, "POTWIERDZENIE_WYSLANIA", null);
            messageIds.add(messageId);
        }
        return Map.of("ids", messageIds, "locations", messageIds.stream().map(id -> getUrl() + "/consignment?messageId=" + id).collect(Collectors.toList()));
    }

    private void consent(JsonNode body) {
        String mailbox = body.path("mailbox").asText();
        for (String list : new String[] { "accepted", "rejected" }) {
            for (JsonNode messageId : body.path(list)) {
                Map<String, Object> consignment = find(mailbox, messageId.asText());
                if (consignment == null) {
                    throw new IllegalArgumentException("Consignment " + messageId.asText() + " not found");
                }
                consignment.put("state", list.equals("accepted") ? "ACCEPT" : "REJECTED");
                evidence(consignment, list.equals("accepted") ? "CONSIGNMENT_ACCEPTANCE" : "CONSIGNMENT_REJECTION",
                        list.equals("accepted") ? null : "Rejected by the recipient");
            }
        }
    }

    /** The recipient downloading a consignment's body hands its content over. */
    private void handOver(String fileId) {
        for (Map<String, Object> consignment : consignments) {
            for (Object attachment : (List<?>) consignment.get("attachments")) {
                Map<?, ?> part = (Map<?, ?>) attachment;
                if ("body".equals(part.get("name")) && String.valueOf(part.get("url")).endsWith("/files/" + fileId)
                        && evidences.stream().noneMatch(e -> e.get("messageId").equals(consignment.get("messageId"))
                                && "CONTENT_HANDOVER".equals(e.get("evidenceType")))) {
                    evidence(consignment, "CONTENT_HANDOVER", null);
                    evidence(consignment, "POTWIERDZENIE_OTRZYMANIA", null);
                }
            }
        }
    }

    private List<Map<String, Object>> search(JsonNode request) {
        List<Map<String, Object>> found = new ArrayList<>();
        if ("ADE".equals(request.path("searchType").asText())) {
            for (JsonNode ade : request.path("ades")) {
                if (addresses.containsKey(ade.asText())) {
                    found.add(addresses.get(ade.asText()));
                }
            }
        } else {
            String nip = request.path("searchParameters").path("nip").asText("");
            for (Map<String, Object> address : addresses.values()) {
                if (!nip.isEmpty() && nip.equals(((Map<?, ?>) address.get("legalOwner")).get("nip"))) {
                    found.add(address);
                }
            }
        }
        return found;
    }

    private void evidence(Map<String, Object> consignment, String type, String reason) {
        Map<String, Object> evidence = new LinkedHashMap<>();
        evidence.put("evidenceId", "EV-" + ids.incrementAndGet());
        evidence.put("mailbox", consignment.get("senderAddress"));
        evidence.put("eventTime", now());
        evidence.put("eventReasons", reason == null ? List.of() : List.of(reason));
        evidence.put("evidenceType", type);
        evidence.put("issuer", "local e-Delivery");
        evidence.put("messageId", consignment.get("messageId"));
        evidence.put("senderAddress", consignment.get("senderAddress"));
        evidence.put("recipientAddress", consignment.get("recipientAddress"));
        evidence.put("createdTime", now());
        evidences.add(evidence);
    }

    private byte[] evidenceArchive(String mailbox, String evidenceId) throws IOException {
        Map<String, Object> evidence = getEvidences(mailbox).stream().filter(e -> e.get("evidenceId").equals(evidenceId)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Evidence " + evidenceId + " not found"));
        // The evidence built here is an unsigned XML record, and its PDF holds only a header, a
        // comment line with the evidence type and message id, and an end marker; evidences from a
        // real ERDS provider are sealed documents.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Evidence><Id>" + evidenceId + "</Id><Type>" + evidence.get("evidenceType")
                + "</Type><MessageId>" + evidence.get("messageId") + "</MessageId><Time>" + evidence.get("eventTime") + "</Time></Evidence>";
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(evidenceId + ".xml"));
            out.write(xml.getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry(evidenceId + ".pdf"));
            out.write(("%PDF-1.4\n% " + evidence.get("evidenceType") + " " + evidence.get("messageId") + "\n%%EOF\n").getBytes(StandardCharsets.UTF_8));
        }
        return zip.toByteArray();
    }

    private Map<String, Object> find(String mailbox, String messageId) {
        return consignments.stream().filter(c -> c.get("mailbox").equals(mailbox) && c.get("messageId").equals(messageId)).findFirst().orElse(null);
    }

    /** The items at or after "from" (by the time field), the page of the given size. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> items, String timeField, Map<String, List<String>> query) {
        OffsetDateTime from = first(query, "from") == null ? OffsetDateTime.MIN : OffsetDateTime.parse(first(query, "from"));
        int page = Integer.parseInt(first(query, "page") == null ? "0" : first(query, "page"));
        int size = Integer.parseInt(first(query, "size") == null ? "100" : first(query, "size"));
        return items.stream().filter(item -> !OffsetDateTime.parse((String) item.get(timeField)).isBefore(from))
                .skip((long) page * size).limit(size).collect(Collectors.toList());
    }

    private static String now() {
        return OffsetDateTime.now(ZoneOffset.UTC).toString();
    }

    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> values = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
                String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
                values.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendBytes(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
