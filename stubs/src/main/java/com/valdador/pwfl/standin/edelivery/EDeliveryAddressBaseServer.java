// Stands in for the public e-Delivery service's authorization server and address search engine (outside servers): systems, addresses and tokens kept in memory.
package com.valdador.pwfl.standin.edelivery;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Under {@link #getUrl()}: POST /auth/token?login_hint=ADE.{address} (client-credentials grant with
 * a client assertion: a JWT signed RS256 by the registered system of the address, for the audience
 * {@link #getAudience()}, not expired; answers an access token), POST /se/v2/search/eda-confirmation
 * and POST /se/v2/search/bae_search (bearer token; the registered addresses matching the
 * confirmed addresses, resp. the searched name, official id or addresses). A search without any
 * criterion is answered 400 with the search engine's error document. Of the user agent API
 * (/ua/v3/) only GET /{address}/messages (the caller's own mailbox: label, opened, receiptDateTo,
 * offset, limit), DELETE /{address}/messages/{ids} (comma-joined; answers the deleted ones),
 * POST /{address}/messages (sends at once) and the drafts (POST /{address}/drafts, POST
 * /{address}/drafts/{id}/attachments, POST /{address}/drafts/send, DELETE /{address}/drafts/{id})
 * are served: a sent message lands in the inbox of its first recipient, from the caller. Other calls
 * are answered 404. Each sending is a message task (GET /{address}/messages/tasks/{id} and its
 * /status): an electronic message to an address that is neither in the address base nor a registered
 * system is not delivered and its task reports the error; a hybrid message (a postal address, no
 * e-Delivery address) goes to the post operator and is not delivered to any inbox. GET
 * /{address}/messages/{id}?format=metadata|full|fullExtended gives the message (a list of one) to
 * its sender or recipient (fullExtended with the attachments' content); the recipient's first full
 * read receives it: opened, receipt date and the receipt evidences. The sender's evidences: A.1,
 * BP.WX, BP.WP and D.1 on sending (hybrid: H.PN), E.1, BP.OX and BP.OP on receipt, listed by GET
 * /{address}/messages/{id}/evidences, each document (xml, or pdf for BP.WP and BP.OP) under its
 * externalData path.
 */
public final class EDeliveryAddressBaseServer implements AutoCloseable {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final HttpServer server;
    private final Map<String, PublicKey> systems = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> addresses = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final Map<String, Map<String, Object>> drafts = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> tasks = new LinkedHashMap<>();

    private EDeliveryAddressBaseServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public static EDeliveryAddressBaseServer start() throws IOException {
        EDeliveryAddressBaseServer local = new EDeliveryAddressBaseServer();
        local.server.start();
        return local;
    }

    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public String getTokenUrl() {
        return getUrl() + "/auth/token?login_hint=ADE.";
    }

    public String getAudience() {
        return getUrl() + "/auth";
    }

    public String getSearchEngineUrl() {
        return getUrl() + "/se/v2/";
    }

    public String getUserAgentUrl() {
        return getUrl() + "/ua/v3/";
    }

    /** Registers the system (its public key) that may take tokens for the address. */
    public synchronized void addSystem(String address, PublicKey key) {
        systems.put(address, key);
    }

    /** Registers an address of the address base, owned by the named entity (NIP), seated in the city. */
    public synchronized void addAddress(String address, String entityName, String nip, String city, String street, String buildingNumber,
            String postalCode) {
        Map<String, Object> seat = new LinkedHashMap<>();
        seat.put("addressType", List.of("headquarters"));
        seat.put("countryCode", "PL");
        seat.put("street", street);
        seat.put("postalCode", postalCode);
        seat.put("city", city);
        seat.put("buildingNumber", buildingNumber);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("index", 1);
        data.put("entityName", entityName);
        data.put("isPublic", false);
        data.put("officialIds", List.of(Map.of("id", nip, "referenceRegistry", "nip")));
        data.put("nipStatus", "ASSIGNED");
        data.put("address", List.of(seat));
        Map<String, Object> eda = new LinkedHashMap<>();
        eda.put("recipientEda", address);
        eda.put("isMainEda", true);
        eda.put("assignmentDegree", "PRIMARY");
        eda.put("edaStatus", "ACTIVE");
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("recipientEdas", List.of(eda));
        entry.put("baeSearchData", List.of(data));
        addresses.put(address, entry);
    }

    /** Delivers a message from the sender into the recipient's inbox, unopened, received at the given time (or not yet); its message id. */
    public synchronized String deliver(String sender, String recipient, String subject, String textBody, java.time.OffsetDateTime receiptDate) {
        String messageId = UUID.randomUUID().toString();
        Map<String, Object> metadata = new LinkedHashMap<>();
        metadata.put("from", Map.of("eDeliveryAddress", sender));
        metadata.put("to", List.of(Map.of("eDeliveryAddress", recipient)));
        metadata.put("subject", subject);
        metadata.put("messageId", messageId);
        metadata.put("timestamp", java.time.OffsetDateTime.now(java.time.ZoneOffset.UTC).toString());
        metadata.put("shippingService", "electronic");
        if (receiptDate != null) {
            metadata.put("receiptDate", receiptDate.toString());
        }
        Map<String, Object> control = new LinkedHashMap<>();
        control.put("opened", false);
        control.put("messageType", "Message");
        control.put("labels", List.of(Map.of("label", "INBOX")));
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("messageControlData", control);
        message.put("messageMetadata", metadata);
        message.put("textBody", textBody);
        messages.add(message);
        return messageId;
    }

    /** Adds a file to a message as its next attachment. */
    @SuppressWarnings("unchecked")
    public synchronized void attach(String messageId, String filename, String contentType, byte[] content) {
        for (Map<String, Object> message : messages) {
            if (messageId.equals(((Map<String, Object>) message.get("messageMetadata")).get("messageId"))) {
                List<Object> attachments = (List<Object>) message.computeIfAbsent("attachments", key -> new ArrayList<>());
                String fileId = UUID.randomUUID().toString();
                Map<String, Object> fileMetadata = Map.of("fileId", fileId, "filename", filename, "contentType", contentType, "size", content.length);
                attachments.add(Map.of("order", attachments.size() + 1, "attachmentId", fileId,
                        "file", Map.of("fileMetadata", fileMetadata, "file", Base64.getEncoder().encodeToString(content))));
            }
        }
    }

    private synchronized void list(HttpExchange exchange, String mailbox, Map<String, String> query) throws IOException {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> message : messages) {
            JsonNode node = JSON.valueToTree(message);
            boolean inMailbox = mailbox.equals(node.path("messageMetadata").path("to").path(0).path("eDeliveryAddress").asText());
            boolean labelled = !query.containsKey("label") || query.get("label").equals(node.path("messageControlData").path("labels").path(0).path("label").asText());
            boolean opened = !query.containsKey("opened") || query.get("opened").equals(node.path("messageControlData").path("opened").asText());
            String receiptDate = node.path("messageMetadata").path("receiptDate").asText(null);
            boolean receivedBefore = !query.containsKey("receiptDateTo") || receiptDate != null
                    && !java.time.OffsetDateTime.parse(receiptDate).isAfter(java.time.OffsetDateTime.parse(query.get("receiptDateTo")));
            if (inMailbox && labelled && opened && receivedBefore) {
                found.add(message);
            }
        }
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "100"));
        List<Map<String, Object>> page = found.subList(Math.min(offset, found.size()), Math.min(found.size(), offset + limit));
        send(exchange, 200, JSON.writeValueAsString(Map.of("messages", page, "total", found.size())));
    }

    /** The messages in the mailbox (its inbox). */
    public synchronized List<Map<String, Object>> getMessages(String mailbox) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> message : messages) {
            if (mailbox.equals(JSON.valueToTree(message).path("messageMetadata").path("to").path(0).path("eDeliveryAddress").asText())) {
                found.add(message);
            }
        }
        return found;
    }

    /** Sends the message from the caller; the id of its message task. */
    @SuppressWarnings("unchecked")
    private synchronized String sendMessage(String caller, Map<String, Object> message) {
        Map<String, Object> metadata = (Map<String, Object>) message.computeIfAbsent("messageMetadata", key -> new LinkedHashMap<>());
        String messageId = metadata.get("messageId") != null ? (String) metadata.get("messageId") : UUID.randomUUID().toString();
        metadata.put("messageId", messageId);
        Map<String, Object> from = new LinkedHashMap<>(metadata.get("from") instanceof Map ? (Map<String, Object>) metadata.get("from") : Map.of());
        from.put("eDeliveryAddress", caller);
        metadata.put("from", from);
        String now = java.time.OffsetDateTime.now(java.time.ZoneOffset.UTC).toString();
        metadata.put("timestamp", now);
        metadata.put("submissionDate", now);
        Map<String, Object> control = new LinkedHashMap<>();
        control.put("opened", false);
        control.put("status", "SENT");
        control.put("messageType", "Message");
        control.put("labels", List.of(Map.of("label", "INBOX")));
        message.put("messageControlData", control);
        message.put("evidences", new ArrayList<>());
        String recipient = JSON.valueToTree(metadata).path("to").path(0).path("eDeliveryAddress").asText("");
        boolean hybrid = "hybrid".equals(metadata.get("shippingService"));
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("messageId", messageId);
        status.put("addressee", firstRecipient(metadata));
        if (!hybrid && !addresses.containsKey(recipient) && !systems.containsKey(recipient)) {
            status.put("error", "RECIPIENT_NOT_FOUND");
            status.put("errorDescription", "No such e-Delivery address: " + recipient);
        } else {
            messages.add(message);
            for (String type : hybrid ? List.of("H.PN") : List.of("A.1", "BP.WX", "BP.WP", "D.1")) {
                evidence(message, type);
            }
        }
        String taskId = UUID.randomUUID().toString();
        tasks.put(taskId, List.of(status));
        return taskId;
    }

    @SuppressWarnings("unchecked")
    private void evidence(Map<String, Object> message, String type) {
        Map<String, Object> metadata = (Map<String, Object>) message.get("messageMetadata");
        String sender = JSON.valueToTree(metadata).path("from").path("eDeliveryAddress").asText();
        String evidenceId = UUID.randomUUID().toString();
        String now = java.time.OffsetDateTime.now(java.time.ZoneOffset.UTC).toString();
        Map<String, Object> evidence = new LinkedHashMap<>();
        evidence.put("evidenceId", evidenceId);
        evidence.put("messageId", metadata.get("messageId"));
        evidence.put("createDate", now);
        evidence.put("eventDate", now);
        evidence.put("type", type);
        evidence.put("externalData", sender + "/messages/" + metadata.get("messageId") + "/evidences/" + evidenceId);
        evidence.put("downloaded", false);
        evidence.put("from", metadata.get("from"));
        evidence.put("to", firstRecipient(metadata));
        ((List<Object>) message.computeIfAbsent("evidences", key -> new ArrayList<>())).add(evidence);
    }

    private static Object firstRecipient(Map<String, Object> metadata) {
        return metadata.get("to") instanceof List && !((List<?>) metadata.get("to")).isEmpty() ? ((List<?>) metadata.get("to")).get(0) : null;
    }

    /** The message with the id, of which the mailbox is the sender or the first recipient. */
    private Map<String, Object> find(String mailbox, String messageId) {
        for (Map<String, Object> message : messages) {
            JsonNode metadata = JSON.valueToTree(message).path("messageMetadata");
            if (metadata.path("messageId").asText().equals(messageId) && (mailbox.equals(metadata.path("from").path("eDeliveryAddress").asText())
                    || mailbox.equals(metadata.path("to").path(0).path("eDeliveryAddress").asText()))) {
                return message;
            }
        }
        return null;
    }

    /** GET of a message, its evidences, an evidence document, a message task or its status. */
    @SuppressWarnings("unchecked")
    private synchronized void read(HttpExchange exchange, String mailbox, String rest, String format) throws IOException {
        String[] parts = rest.split("/");
        if (parts.length >= 2 && parts[0].equals("tasks")) {
            List<Map<String, Object>> statuses = tasks.get(parts[1]);
            if (statuses == null) {
                send(exchange, 404, error("404", "TASK_NOT_FOUND", "No such message task"));
            } else if (parts.length == 3 && parts[2].equals("status")) {
                send(exchange, 200, JSON.writeValueAsString(Map.of("messageTaskStatus", "FINISHED")));
            } else {
                send(exchange, 200, JSON.writeValueAsString(statuses));
            }
            return;
        }
        Map<String, Object> message = find(mailbox, parts[0]);
        if (message == null) {
            send(exchange, 404, error("404", "MESSAGE_NOT_FOUND", "No such message: " + parts[0]));
            return;
        }
        Map<String, Object> metadata = (Map<String, Object>) message.get("messageMetadata");
        boolean recipient = mailbox.equals(JSON.valueToTree(metadata).path("to").path(0).path("eDeliveryAddress").asText());
        if (parts.length == 1) {
            Map<String, Object> control = (Map<String, Object>) message.get("messageControlData");
            if (recipient && !"metadata".equals(format) && !Boolean.TRUE.equals(control.get("opened"))) {
                control.put("opened", true);
                control.put("status", "OPENED");
                metadata.putIfAbsent("receiptDate", java.time.OffsetDateTime.now(java.time.ZoneOffset.UTC).toString());
                for (String type : List.of("E.1", "BP.OX", "BP.OP")) {
                    evidence(message, type);
                }
            }
            Map<String, Object> view = new LinkedHashMap<>(message);
            if ("metadata".equals(format)) {
                view.remove("textBody");
                view.remove("attachments");
            } else if (!"fullExtended".equals(format) && view.get("attachments") instanceof List) {
                List<Object> attachments = new ArrayList<>();
                for (Object attachment : (List<Object>) view.get("attachments")) {
                    Map<String, Object> copy = new LinkedHashMap<>((Map<String, Object>) attachment);
                    copy.put("file", Map.of("fileMetadata", ((Map<String, Object>) copy.get("file")).get("fileMetadata")));
                    attachments.add(copy);
                }
                view.put("attachments", attachments);
            }
            send(exchange, 200, JSON.writeValueAsString(List.of(view)));
            return;
        }
        List<Map<String, Object>> evidences = recipient ? List.of() : (List<Map<String, Object>>) message.getOrDefault("evidences", List.of());
        if (parts.length == 2 && parts[1].equals("evidences")) {
            send(exchange, 200, JSON.writeValueAsString(Map.of("evidences", evidences)));
            return;
        }
        for (Map<String, Object> evidence : evidences) {
            if (parts.length == 3 && parts[1].equals("evidences") && evidence.get("evidenceId").equals(parts[2])) {
                evidence.put("downloaded", true);
                String type = (String) evidence.get("type");
                String content = type.equals("BP.WP") || type.equals("BP.OP")
                        ? "%PDF-1.4\n% " + type + " " + evidence.get("messageId") + " " + evidence.get("eventDate") + "\n%%EOF\n"
                        : "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Evidence><Id>" + parts[2] + "</Id><Type>" + type + "</Type><MessageId>"
                                + evidence.get("messageId") + "</MessageId><EventDate>" + evidence.get("eventDate") + "</EventDate></Evidence>";
                byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", type.endsWith("P") ? "application/pdf" : "application/xml");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                return;
            }
        }
        send(exchange, 404, error("404", "NOT_FOUND", "Not found: " + rest));
    }

    @SuppressWarnings("unchecked")
    private void drafts(HttpExchange exchange, String caller, String rest) throws IOException {
        String method = exchange.getRequestMethod();
        synchronized (this) {
            if (method.equals("POST") && rest.equals("drafts")) {
                Map<String, Object> draft = JSON.readValue(exchange.getRequestBody(), Map.class);
                String messageId = UUID.randomUUID().toString();
                ((Map<String, Object>) draft.computeIfAbsent("messageMetadata", key -> new LinkedHashMap<>())).put("messageId", messageId);
                draft.put("attachments", new ArrayList<>());
                drafts.put(messageId, draft);
                send(exchange, 200, JSON.writeValueAsString(Map.of("messageId", messageId)));
            } else if (method.equals("POST") && rest.equals("drafts/send")) {
                Map<String, Object> draft = drafts.remove(JSON.readTree(exchange.getRequestBody()).path("messageId").asText());
                if (draft == null) {
                    send(exchange, 404, error("404", "DRAFT_NOT_FOUND", "No such draft"));
                    return;
                }
                send(exchange, 200, JSON.writeValueAsString(Map.of("messageTaskId", sendMessage(caller, draft))));
            } else if (method.equals("POST") && rest.startsWith("drafts/") && rest.endsWith("/attachments")) {
                Map<String, Object> draft = drafts.get(rest.substring("drafts/".length(), rest.length() - "/attachments".length()));
                if (draft == null) {
                    send(exchange, 404, error("404", "DRAFT_NOT_FOUND", "No such draft"));
                    return;
                }
                Map<String, Object> file = JSON.readValue(exchange.getRequestBody(), Map.class);
                List<Object> attachments = (List<Object>) draft.get("attachments");
                attachments.add(Map.of("order", attachments.size() + 1, "attachmentId", ((Map<String, Object>) file.get("fileMetadata")).get("fileId"), "file", file));
                send(exchange, 200, JSON.writeValueAsString(Map.of("fileMetadata", file.get("fileMetadata"))));
            } else if (method.equals("DELETE") && rest.startsWith("drafts/")) {
                drafts.remove(rest.substring("drafts/".length()));
                send(exchange, 200, "[]");
            } else {
                send(exchange, 404, error("404", "NOT_FOUND", "Not found: " + method + " " + rest));
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("POST") && path.equals("/auth/token")) {
                token(exchange);
                return;
            }
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String caller;
            synchronized (this) {
                caller = authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer ", ""));
            }
            if (caller == null) {
                send(exchange, 401, error("401", "UNAUTHORIZED", "No valid access token"));
                return;
            }
            if (exchange.getRequestMethod().equals("GET") && path.startsWith("/ua/v3/") && path.endsWith("/messages")) {
                String mailbox = URLDecoder.decode(path.substring("/ua/v3/".length(), path.length() - "/messages".length()).replaceFirst("^/+", ""), StandardCharsets.UTF_8);
                if (!mailbox.equals(caller)) {
                    send(exchange, 403, error("403", "FORBIDDEN", "The token is not for the mailbox " + mailbox));
                    return;
                }
                Map<String, String> query = new LinkedHashMap<>();
                String raw = exchange.getRequestURI().getRawQuery();
                for (String pair : raw == null ? new String[0] : raw.split("&")) {
                    String[] parts = pair.split("=", 2);
                    query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
                }
                list(exchange, mailbox, query);
                return;
            }
            java.util.regex.Matcher one = java.util.regex.Pattern.compile("/ua/v3/+([^/]+)/messages/(.+)").matcher(path);
            if (exchange.getRequestMethod().equals("GET") && one.matches()) {
                String mailbox = URLDecoder.decode(one.group(1), StandardCharsets.UTF_8);
                if (!mailbox.equals(caller)) {
                    send(exchange, 403, error("403", "FORBIDDEN", "The token is not for the mailbox " + mailbox));
                    return;
                }
                String raw = exchange.getRequestURI().getRawQuery();
                java.util.regex.Matcher format = java.util.regex.Pattern.compile("(?:^|&)format=([^&]*)").matcher(raw == null ? "" : raw);
                read(exchange, mailbox, URLDecoder.decode(one.group(2), StandardCharsets.UTF_8), format.find() ? format.group(1) : null);
                return;
            }
            if (path.startsWith("/ua/v3/") && path.contains("/drafts")) {
                String mailbox = URLDecoder.decode(path.substring("/ua/v3/".length(), path.indexOf("/drafts")).replaceFirst("^/+", ""), StandardCharsets.UTF_8);
                if (!mailbox.equals(caller)) {
                    send(exchange, 403, error("403", "FORBIDDEN", "The token is not for the mailbox " + mailbox));
                    return;
                }
                drafts(exchange, caller, path.substring(path.indexOf("/drafts") + 1));
                return;
            }
            if (exchange.getRequestMethod().equals("POST") && path.startsWith("/ua/v3/") && path.endsWith("/messages")) {
                String mailbox = URLDecoder.decode(path.substring("/ua/v3/".length(), path.length() - "/messages".length()).replaceFirst("^/+", ""), StandardCharsets.UTF_8);
                if (!mailbox.equals(caller)) {
                    send(exchange, 403, error("403", "FORBIDDEN", "The token is not for the mailbox " + mailbox));
                    return;
                }
                @SuppressWarnings("unchecked")
                Map<String, Object> message = JSON.readValue(exchange.getRequestBody(), Map.class);
                send(exchange, 200, JSON.writeValueAsString(Map.of("messageTaskId", sendMessage(caller, message))));
                return;
            }
            if (exchange.getRequestMethod().equals("DELETE") && path.startsWith("/ua/v3/") && path.contains("/messages/")) {
                String mailbox = URLDecoder.decode(path.substring("/ua/v3/".length(), path.indexOf("/messages/")).replaceFirst("^/+", ""), StandardCharsets.UTF_8);
                List<String> ids = List.of(URLDecoder.decode(path.substring(path.indexOf("/messages/") + "/messages/".length()), StandardCharsets.UTF_8).split(","));
                List<Object> deleted = new ArrayList<>();
                synchronized (this) {
                    messages.removeIf(message -> {
                        JsonNode metadata = JSON.valueToTree(message).path("messageMetadata");
                        boolean remove = mailbox.equals(caller) && mailbox.equals(metadata.path("to").path(0).path("eDeliveryAddress").asText())
                                && ids.contains(metadata.path("messageId").asText());
                        if (remove) {
                            deleted.add(Map.of("messageId", metadata.path("messageId").asText()));
                        }
                        return remove;
                    });
                }
                send(exchange, 200, JSON.writeValueAsString(deleted));
                return;
            }
            JsonNode body = JSON.readTree(exchange.getRequestBody());
            if (exchange.getRequestMethod().equals("POST") && path.equals("/se/v2/search/eda-confirmation")) {
                List<Object> found = new ArrayList<>();
                synchronized (this) {
                    for (JsonNode eda : body.path("recipientEdas")) {
                        if (addresses.containsKey(eda.asText())) {
                            found.add(addresses.get(eda.asText()));
                        }
                    }
                }
                send(exchange, 200, JSON.writeValueAsString(Map.of("baeSearchResponses", found, "totalResults", found.size())));
            } else if (exchange.getRequestMethod().equals("POST") && path.equals("/se/v2/search/bae_search")) {
                search(exchange, body);
            } else {
                send(exchange, 404, error("404", "NOT_FOUND", "Not found: " + exchange.getRequestMethod() + " " + path));
            }
        } catch (Exception e) {
            send(exchange, 500, error("500", "INTERNAL_ERROR", String.valueOf(e.getMessage())));
        }
    }

    private void token(HttpExchange exchange) throws Exception {
        String address = URLDecoder.decode(exchange.getRequestURI().getRawQuery().replaceFirst("^login_hint=ADE\\.", ""), StandardCharsets.UTF_8);
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] parts = pair.split("=", 2);
            form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        String[] jwt = form.getOrDefault("client_assertion", "").split("\\.");
        PublicKey key;
        synchronized (this) {
            key = systems.get(address);
        }
        if (key == null || jwt.length != 3 || !"client_credentials".equals(form.get("grant_type"))) {
            send(exchange, 401, "{\"error\":\"invalid_client\"}");
            return;
        }
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(key);
        signature.update((jwt[0] + "." + jwt[1]).getBytes(StandardCharsets.US_ASCII));
        JsonNode claims = JSON.readTree(Base64.getUrlDecoder().decode(jwt[1]));
        if (!signature.verify(Base64.getUrlDecoder().decode(jwt[2])) || !getAudience().equals(claims.path("aud").asText())
                || claims.path("exp").asLong() < Instant.now().getEpochSecond()) {
            send(exchange, 401, "{\"error\":\"invalid_client\"}");
            return;
        }
        String token = UUID.randomUUID().toString();
        synchronized (this) {
            tokens.put(token, address);
        }
        send(exchange, 200, JSON.writeValueAsString(Map.of("access_token", token, "token_type", "Bearer", "expires_in", 300)));
    }

    private synchronized void search(HttpExchange exchange, JsonNode body) throws IOException {
        String entityName = body.path("entityName").asText("");
        List<String> ids = new ArrayList<>();
        body.path("officialIds").forEach(id -> ids.add(id.path("id").asText()));
        List<String> edas = new ArrayList<>();
        body.path("recipientEdas").forEach(eda -> edas.add(eda.asText()));
        if (entityName.isEmpty() && ids.isEmpty() && edas.isEmpty()) {
            send(exchange, 400, error("400", "MISSING_SEARCH_CRITERIA", "Give a name, an official id or an address to search for"));
            return;
        }
        List<Object> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : addresses.entrySet()) {
            JsonNode data = JSON.valueToTree(entry.getValue()).path("baeSearchData").path(0);
            boolean nameMatches = entityName.isEmpty() || data.path("entityName").asText().toLowerCase().contains(entityName.toLowerCase());
            boolean idMatches = ids.isEmpty() || ids.contains(data.path("officialIds").path(0).path("id").asText());
            boolean edaMatches = edas.isEmpty() || edas.contains(entry.getKey());
            if (nameMatches && idMatches && edaMatches) {
                found.add(entry.getValue());
            }
        }
        int offset = body.path("offset").asInt(0);
        int limit = body.path("limit").asInt(20);
        List<Object> page = found.subList(Math.min(offset, found.size()), Math.min(found.size(), offset + limit));
        send(exchange, 200, JSON.writeValueAsString(Map.of("baeSearchResponses", page, "totalResults", found.size())));
    }

    private static String error(String httpCode, String code, String message) throws IOException {
        return JSON.writeValueAsString(Map.of("httpCode", httpCode, "id", UUID.randomUUID().toString(),
                "errorCodes", List.of(Map.of("code", code, "message", message))));
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
