// Stands in for the skanuj.to OCR service the PlusOCR parts call: a small local REST service on this machine with accounts and OCR-read documents of its own.
package com.valdador.pwfl.standin.skanujto;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST {@code /api/auth} (form email, password) answers {"token": ...} or 401. With {@code Authorization: Bearer <token>}:
 * GET {@code /api/documents/{id}/ocr[?clientId=]} answers the document's OCR data (JSON) or 404 when there is no such
 * document of the account (and client, if given); DELETE {@code /api/documents/{id}} removes it (404 likewise). Without a
 * valid token: 401.
 */
public class SkanujToServer implements AutoCloseable {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final HttpServer server;
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** token -> e-mail */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** id -> owner e-mail, client, OCR data */
    private final Map<String, Object[]> documents = new ConcurrentHashMap<>();
    private final Set<String> deleted = ConcurrentHashMap.newKeySet();

    private SkanujToServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public static SkanujToServer start() throws IOException {
        return new SkanujToServer();
    }

    public String getApiUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/api/";
    }

    public void addAccount(String email, String password) {
        accounts.put(email, password);
    }

    /** A document of the account and client, with its OCR data (type, invoiceNumber, sellerNip, netto, brutto, positions). */
    public void addDocument(String id, String email, String clientId, ObjectNode ocr) {
        documents.put(id, new Object[] { email, clientId, ocr });
    }

    public boolean isDeleted(String id) {
        return deleted.contains(id);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            String method = exchange.getRequestMethod();
            if ("auth".equals(path) && "POST".equals(method)) {
                Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String password = accounts.get(String.valueOf(form.get("email")));
                if (password == null || !password.equals(form.get("password"))) {
                    reply(exchange, 401, "{\"error\":\"Invalid credentials\"}");
                    return;
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, form.get("email"));
                reply(exchange, 200, JSON.createObjectNode().put("token", token).toString());
                return;
            }
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String email = authorization != null && authorization.startsWith("Bearer ") ? tokens.get(authorization.substring(7)) : null;
            if (email == null) {
                reply(exchange, 401, "{\"error\":\"Unauthorized\"}");
                return;
            }
            String[] parts = path.split("/");
            if (parts.length < 2 || !"documents".equals(parts[0])) {
                reply(exchange, 404, "{\"error\":\"Not found\"}");
                return;
            }
            String id = URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            Object[] document = documents.get(id);
            String clientId = form(exchange.getRequestURI().getRawQuery()).get("clientId");
            if (document == null || !email.equals(document[0]) || clientId != null && !clientId.isEmpty() && !clientId.equals(document[1])) {
                reply(exchange, 404, "{\"error\":\"Document not found\"}");
                return;
            }
            if (parts.length == 3 && "ocr".equals(parts[2]) && "GET".equals(method)) {
                reply(exchange, 200, document[2].toString());
            } else if (parts.length == 2 && "DELETE".equals(method)) {
                documents.remove(id);
                deleted.add(id);
                reply(exchange, 200, "{\"deleted\":true}");
            } else {
                reply(exchange, 405, "{\"error\":\"Method not allowed\"}");
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, JSON.createObjectNode().put("error", String.valueOf(e.getMessage())).toString());
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
