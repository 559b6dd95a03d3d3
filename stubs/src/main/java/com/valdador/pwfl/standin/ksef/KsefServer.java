// Stands in for the outside national e-invoice system KSeF (API 1.0 under /api, API 2.0 under /v2), its status service (Latarnia, under /latarnia) and the PlusProxy limit counter (under /proxy): a small local HTTP service on this machine with taxpayers and invoices of its own.
package com.valdador.pwfl.standin.ksef;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valdador.pwfl.standin.LocalHttps;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.spec.MGF1ParameterSpec;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Taxpayers are added with {@link #addTaxpayer} (NIP, API 1.0 token, API 2.0 token); invoices reach KSeF
 * when a taxpayer sends them (as seller) or through {@link #receiveInvoice} (an invoice another seller
 * sent). Each invoice gets a KSeF number ({@code NIP-yyyyMMdd-XXXXXX-XX}) and its acquisition and
 * permanent storage time.
 * <p>
 * API 1.0 ({@code /api}): {@code POST online/Session/AuthorisationChallenge} {contextIdentifier:{type,
 * identifier}}; {@code POST online/Session/InitToken} (InitSessionTokenRequest XML, Token = Base64 of
 * "token|challenge time in ms"); {@code GET online/Session/Status} (code 315 once verified);
 * {@code PUT online/Invoice/Send}; {@code POST online/Payment/Identifier/Request} (at least two invoices
 * of the session's taxpayer); {@code GET online/Payment/Identifier/Status/{ref}} (200 with the identifier);
 * {@code GET online/Payment/Identifier/GetPaymentIdentifiers/{ksefNumber}} and
 * {@code GetReferenceNumbers/{paymentIdentifier}} (PageSize, PageOffset). Calls after InitToken carry the
 * {@code SessionToken} header; errors are answered {exception:{exceptionDetailList:[{exceptionCode,
 * exceptionDescription}]}}.
 * <p>
 * API 2.0 ({@code /v2}, bearer tokens): {@code GET security/public-key-certificates} (the RSA public key,
 * Base64 DER, for KsefTokenEncryption and SymmetricKeyEncryption); {@code POST auth/challenge};
 * {@code POST auth/ksef-token} (token|timestampMs encrypted with RSA-OAEP SHA-256);
 * {@code POST auth/xades-signature} (AuthTokenRequest with an enveloped XML signature whose certificate
 * names the NIP); {@code GET auth/{ref}}; {@code POST auth/token/redeem} (once); {@code POST sessions/online}
 * (AES-256 key encrypted with RSA-OAEP), {@code POST sessions/online/{ref}/invoices} (AES-256-CBC,
 * hashes checked), {@code POST sessions/online/{ref}/close}, {@code GET sessions/{ref}},
 * {@code GET sessions/{ref}/invoices}, {@code GET sessions/{ref}/invoices/ksef/{n}/upo};
 * {@code POST invoices/query/metadata} (pageOffset, pageSize; filters subjectType, dateRange,
 * hasAttachment); {@code POST invoices/exports} (a ZIP of the invoices and _metadata.json, encrypted
 * with the client's key, at most {@link #setExportLimit} invoices a package), {@code GET
 * invoices/exports/{ref}}, {@code GET invoices/ksef/{n}}. Errors: {exception:{exceptionDetailList:[...]}}.
 * <p>
 * Latarnia: {@code GET latarnia/status} {status, messages}. PlusProxy: {@code POST proxy/limits/consumption}
 * {pluginKey, counter, amount} with the {@code X-System-Id} header.
 */
public class KsefServer implements AutoCloseable {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final DateTimeFormatter KSEF_DATE = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final KeyPair keyPair;
    private final Map<String, String[]> taxpayers = new LinkedHashMap<>();
    private final List<Invoice> invoices = new ArrayList<>();
    private final Map<String, Long> challenges = new HashMap<>();
    private final Map<String, String> v1Sessions = new HashMap<>();
    private final Map<String, String[]> paymentRequests = new HashMap<>();
    private final Map<String, PaymentIdentifier> paymentIdentifiers = new LinkedHashMap<>();
    private final Map<String, Auth> authentications = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, ObjectNode> exports = new HashMap<>();
    private final Map<String, byte[]> parts = new HashMap<>();
    private final List<String> consumption = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private ObjectNode latarnia = JSON.createObjectNode().put("status", "AVAILABLE");
    private int exportLimit = 10000;
    private int sequence;

    private KsefServer() throws IOException, GeneralSecurityException {
        this.keyPair = LocalHttps.key();
        latarnia.putArray("messages");
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the service on a free local port. */
    public static KsefServer start() throws IOException, GeneralSecurityException {
        return new KsefServer();
    }

    /** The address of API 1.0, to set as ksefUrl of a configuration of API version V1. */
    public String getApiV1Url() {
        return root() + "/api";
    }

    /** The base address of API 2.0 (ksefUrl of a V2 configuration; ksefSuffixUri is "v2"). */
    public String getUrl() {
        return root();
    }

    /** The base address of the QR codes (ksefQrUri). */
    public String getQrUrl() {
        return root() + "/qr";
    }

    public String getLatarniaUrl() {
        return root() + "/latarnia/";
    }

    public String getPlusProxyUrl() {
        return root() + "/proxy";
    }

    private String root() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public synchronized void addTaxpayer(String nip, String apiV1Token, String apiV2Token) {
        taxpayers.put(nip, new String[] { apiV1Token, apiV2Token });
    }

    /** An invoice another seller sent to KSeF; its KSeF number. */
    public synchronized String receiveInvoice(byte[] xml) throws Exception {
        return store(xml, null).ksefNumber;
    }

    public synchronized void setExportLimit(int exportLimit) {
        this.exportLimit = exportLimit;
    }

    /** The status Latarnia reports and its messages ({id, title, text, start, end, ...} each). */
    public synchronized void setLatarniaStatus(String status, List<Map<String, Object>> messages) {
        latarnia = JSON.createObjectNode().put("status", status);
        latarnia.set("messages", JSON.valueToTree(messages));
    }

    /** The KSeF numbers of the stored invoices, oldest first. */
    public synchronized List<String> getKsefNumbers() {
        return invoices.stream().map(invoice -> invoice.ksefNumber).collect(Collectors.toList());
    }

    /** The limit consumption reported: "systemId counter amount" each. */
    public synchronized List<String> getConsumption() {
        return new ArrayList<>(consumption);
    }

    /** The requests received: method and path each. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] reply;
        String type = "application/json";
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Object answer = answer(exchange, body);
            if (answer instanceof byte[] bytes) {
                reply = bytes;
                type = "application/octet-stream";
            } else {
                reply = JSON.writeValueAsBytes(answer);
            }
        } catch (KsefException e) {
            status = e.status;
            reply = error(e.code, e.getMessage());
        } catch (Exception e) {
            status = 400;
            reply = error(21405, String.valueOf(e.getMessage()));
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] error(int code, String description) throws IOException {
        ObjectNode error = JSON.createObjectNode();
        ObjectNode detail = error.putObject("exception").put("serviceCode", UUID.randomUUID().toString())
                .put("timestamp", OffsetDateTime.now(ZoneOffset.UTC).toString()).putArray("exceptionDetailList").addObject();
        detail.put("exceptionCode", code).put("exceptionDescription", description);
        return JSON.writeValueAsBytes(error);
    }

    private synchronized Object answer(HttpExchange exchange, byte[] body) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        requests.add(method + " " + path);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.startsWith("/api/")) {
            return apiV1(method, path.substring("/api/".length()), exchange.getRequestHeaders().getFirst("SessionToken"), body, query);
        }
        if (path.startsWith("/v2/")) {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
            return apiV2(method, path.substring("/v2/".length()), token, body, query);
        }
        if (path.startsWith("/parts/") && "GET".equals(method)) {
            byte[] part = parts.get(path.substring("/parts/".length()));
            if (part == null) {
                throw new KsefException(404, 21164, "No such package part");
            }
            return part;
        }
        if (path.equals("/latarnia/status") && "GET".equals(method)) {
            return latarnia;
        }
        if (path.equals("/proxy/limits/consumption") && "POST".equals(method)) {
            String systemId = exchange.getRequestHeaders().getFirst("X-System-Id");
            if (systemId == null || systemId.isBlank()) {
                throw new KsefException(401, 401, "No system id");
            }
            JsonNode report = JSON.readTree(body);
            consumption.add(systemId + " " + report.path("counter").asText() + " " + report.path("amount").asInt());
            return JSON.createObjectNode().put("recorded", report.path("amount").asInt());
        }
        throw new KsefException(404, 21000, "No such path: " + method + " " + path);
    }

    // ---- API 1.0

    private Object apiV1(String method, String path, String sessionToken, byte[] body, Map<String, String> query) throws Exception {
        if ("POST".equals(method) && path.equals("online/Session/AuthorisationChallenge")) {
            JsonNode identifier = JSON.readTree(body).path("contextIdentifier");
            if (!"onip".equals(identifier.path("type").asText()) || !taxpayers.containsKey(identifier.path("identifier").asText())) {
                throw new KsefException(400, 21001, "Unknown context identifier");
            }
            OffsetDateTime now = OffsetDateTime.now(ZoneOffset.UTC);
            String challenge = now.format(KSEF_DATE) + "-CR-" + id();
            challenges.put(challenge, now.toInstant().toEpochMilli());
            return JSON.createObjectNode().put("timestamp", now.toString()).put("challenge", challenge);
        }
        if ("POST".equals(method) && path.equals("online/Session/InitToken")) {
            Document request = parse(body);
            String challenge = text(request, "//*[local-name()='Challenge']");
            String nip = text(request, "//*[local-name()='Identifier']/*[local-name()='Identifier']");
            String[] token = tokenAndTime(new String(Base64.getDecoder().decode(text(request, "//*[local-name()='Token']")), StandardCharsets.UTF_8));
            Long time = challenges.remove(challenge);
            if (time == null || token.length != 2 || !String.valueOf(time).equals(token[1])) {
                throw new KsefException(400, 21115, "Invalid challenge");
            }
            if (!taxpayers.containsKey(nip) || !token[0].equals(taxpayers.get(nip)[0])) {
                throw new KsefException(401, 21301, "Invalid token for NIP " + nip);
            }
            String reference = reference();
            String sessionTokenValue = id() + id();
            v1Sessions.put(sessionTokenValue, nip);
            ObjectNode response = JSON.createObjectNode().put("timestamp", OffsetDateTime.now(ZoneOffset.UTC).toString()).put("referenceNumber", reference);
            ObjectNode session = response.putObject("sessionToken").put("token", sessionTokenValue);
            session.putObject("context").putObject("contextIdentifier").put("type", "onip").put("identifier", nip);
            return response;
        }
        String nip = v1Sessions.get(sessionToken);
        if (nip == null) {
            throw new KsefException(401, 21111, "No session for this session token");
        }
        if ("GET".equals(method) && path.equals("online/Session/Status")) {
            // Any valid session token gets processing code 315 at once, whatever state the session
            // is in. The real API 1.0 reports other codes while a session is still being
            // initialised.
            return JSON.createObjectNode().put("processingCode", 315).put("processingDescription", "Sesja interaktywna aktywna")
                    .put("referenceNumber", reference()).put("timestamp", OffsetDateTime.now(ZoneOffset.UTC).toString());
        }
        if ("PUT".equals(method) && path.equals("online/Invoice/Send")) {
            JsonNode request = JSON.readTree(body);
            byte[] xml = Base64.getDecoder().decode(request.path("invoicePayload").path("invoiceBody").asText());
            if (!base64(sha256(xml)).equals(request.path("invoiceHash").path("hashSHA").path("value").asText())
                    || xml.length != request.path("invoiceHash").path("fileSize").asInt()) {
                throw new KsefException(400, 21170, "The invoice does not match its hash or size");
            }
            Invoice invoice = store(xml, nip);
            return JSON.createObjectNode().put("timestamp", OffsetDateTime.now(ZoneOffset.UTC).toString()).put("referenceNumber", reference())
                    .put("processingCode", 100).put("processingDescription", "Proces rozpoczęty").put("elementReferenceNumber", invoice.referenceNumber);
        }
        if ("POST".equals(method) && path.equals("online/Payment/Identifier/Request")) {
            List<String> numbers = new ArrayList<>();
            JSON.readTree(body).path("ksefReferenceNumberList").forEach(number -> numbers.add(number.asText()));
            if (numbers.size() < 2) {
                throw new KsefException(400, 21405, "At least two invoices are needed for a payment identifier");
            }
            for (String number : numbers) {
                Invoice invoice = invoice(number);
                if (invoice == null || !nip.equals(invoice.buyerNip) && !nip.equals(invoice.sellerNip)) {
                    throw new KsefException(400, 21164, "Unknown invoice " + number);
                }
            }
            PaymentIdentifier identifier = new PaymentIdentifier(nip + "-" + id().substring(0, 8).toUpperCase(), numbers,
                    OffsetDateTime.now(ZoneOffset.UTC).toString());
            paymentIdentifiers.put(identifier.identifier, identifier);
            String element = reference();
            paymentRequests.put(element, new String[] { identifier.identifier });
            return JSON.createObjectNode().put("timestamp", identifier.createdAt).put("referenceNumber", reference())
                    .put("processingCode", 100).put("processingDescription", "Proces rozpoczęty").put("elementReferenceNumber", element);
        }
        if ("GET".equals(method) && path.startsWith("online/Payment/Identifier/Status/")) {
            String[] request = paymentRequests.get(path.substring("online/Payment/Identifier/Status/".length()));
            if (request == null) {
                throw new KsefException(404, 21164, "Unknown element reference number");
            }
            return JSON.createObjectNode().put("processingCode", 200).put("processingDescription", "Proces zakończony")
                    .put("paymentIdentifier", request[0]).put("timestamp", OffsetDateTime.now(ZoneOffset.UTC).toString());
        }
        int pageSize = Integer.parseInt(query.getOrDefault("PageSize", "10"));
        int pageOffset = Integer.parseInt(query.getOrDefault("PageOffset", "0"));
        if ("GET".equals(method) && path.startsWith("online/Payment/Identifier/GetPaymentIdentifiers/")) {
            String number = path.substring("online/Payment/Identifier/GetPaymentIdentifiers/".length());
            List<PaymentIdentifier> found = paymentIdentifiers.values().stream().filter(identifier -> identifier.invoices.contains(number))
                    .collect(Collectors.toList());
            ObjectNode response = page(found.size(), pageSize, pageOffset);
            ArrayNode list = response.putArray("paymentIdentifiersList");
            found.stream().skip((long) pageSize * pageOffset).limit(pageSize)
                    .forEach(identifier -> list.addObject().put("paymentIdentifier", identifier.identifier).put("createdAt", identifier.createdAt));
            return response;
        }
        if ("GET".equals(method) && path.startsWith("online/Payment/Identifier/GetReferenceNumbers/")) {
            PaymentIdentifier identifier = paymentIdentifiers.get(path.substring("online/Payment/Identifier/GetReferenceNumbers/".length()));
            if (identifier == null) {
                throw new KsefException(404, 21164, "Unknown payment identifier");
            }
            ObjectNode response = page(identifier.invoices.size(), pageSize, pageOffset).put("createdAt", identifier.createdAt);
            ArrayNode list = response.putArray("ksefReferenceNumberList");
            identifier.invoices.stream().skip((long) pageSize * pageOffset).limit(pageSize)
                    .forEach(number -> list.addObject().put("ksefReferenceNumber", number).put("isSubject", nip.equals(invoice(number).buyerNip) ? 2 : 1));
            return response;
        }
        throw new KsefException(404, 21000, "No such path: " + method + " /api/" + path);
    }

    private ObjectNode page(int total, int pageSize, int pageOffset) {
        return JSON.createObjectNode().put("timestamp", OffsetDateTime.now(ZoneOffset.UTC).toString()).put("referenceNumber", reference())
                .put("numberOfElements", total).put("pageSize", pageSize).put("pageOffset", pageOffset);
    }

    // ---- API 2.0

    private Object apiV2(String method, String path, String token, byte[] body, Map<String, String> query) throws Exception {
        if ("GET".equals(method) && path.equals("security/public-key-certificates")) {
            ArrayNode certificates = JSON.createArrayNode();
            ObjectNode certificate = certificates.addObject().put("certificate", base64(keyPair.getPublic().getEncoded()));
            // The entry holds only the Base64 DER public key and has no validity dates. KSeF 2.0
            // answers Base64 DER X.509 certificates with their validity period, so a client that
            // parses this field as a certificate will not find one here.
            certificate.putArray("usage").add("KsefTokenEncryption").add("SymmetricKeyEncryption");
            return certificates;
        }
        if ("POST".equals(method) && path.equals("auth/challenge")) {
            OffsetDateTime now = OffsetDateTime.now(ZoneOffset.UTC);
            String challenge = now.format(KSEF_DATE) + "-CR-" + id().toUpperCase();
            challenges.put(challenge, now.toInstant().toEpochMilli());
            return JSON.createObjectNode().put("challenge", challenge).put("timestamp", now.toString()).put("timestampMs", now.toInstant().toEpochMilli());
        }
        if ("POST".equals(method) && path.equals("auth/ksef-token")) {
            JsonNode request = JSON.readTree(body);
            String nip = request.path("contextIdentifier").path("value").asText();
            Long time = challenges.remove(request.path("challenge").asText());
            if (time == null) {
                throw new KsefException(400, 21115, "Invalid challenge");
            }
            String[] decrypted = tokenAndTime(new String(rsa(Base64.getDecoder().decode(request.path("encryptedToken").asText())), StandardCharsets.UTF_8));
            boolean valid = decrypted.length == 2 && String.valueOf(time).equals(decrypted[1]) && taxpayers.containsKey(nip)
                    && decrypted[0].equals(taxpayers.get(nip)[1]);
            // The outcome is decided here and is final at once, so GET auth/{ref} never shows
            // authentication still in progress. In KSeF 2.0 authentication runs asynchronously and
            // is polled until it ends.
            return authentication(nip, valid ? 200 : 450, valid ? "Uwierzytelnianie zakończone sukcesem" : "Nieprawidłowy token");
        }
        if ("POST".equals(method) && path.equals("auth/xades-signature")) {
            Document request = parse(body);
            String nip = text(request, "//*[local-name()='ContextIdentifier']/*[local-name()='Nip']");
            if (challenges.remove(text(request, "//*[local-name()='Challenge']")) == null) {
                throw new KsefException(400, 21115, "Invalid challenge");
            }
            X509Certificate[] signer = new X509Certificate[1];
            // The only checks are that the XML signature validates against the certificate it
            // carries and that the certificate's subject name contains the NIP. KSeF also checks
            // that the certificate chains to a trusted issuer, and this stub does not.
            boolean valid = verifySignature(request, signer) && taxpayers.containsKey(nip)
                    && signer[0].getSubjectX500Principal().getName().contains(nip);
            return authentication(nip, valid ? 200 : 460, valid ? "Uwierzytelnianie zakończone sukcesem" : "Nieprawidłowy podpis lub certyfikat");
        }
        if ("GET".equals(method) && path.startsWith("auth/") && !path.startsWith("auth/token")) {
            Auth auth = authentications.get(path.substring("auth/".length()));
            if (auth == null || !auth.authenticationToken.equals(token)) {
                throw new KsefException(401, 21301, "Unknown authentication");
            }
            return JSON.createObjectNode().set("status", status(auth.code, auth.description));
        }
        if ("POST".equals(method) && path.equals("auth/token/redeem")) {
            Auth auth = authentications.values().stream().filter(candidate -> candidate.authenticationToken.equals(token)).findFirst().orElse(null);
            if (auth == null || auth.code != 200 || auth.redeemed) {
                throw new KsefException(400, 21301, "The authentication cannot be redeemed");
            }
            auth.redeemed = true;
            String accessToken = id() + id();
            accessTokens.put(accessToken, auth.nip);
            ObjectNode response = JSON.createObjectNode();
            response.putObject("accessToken").put("token", accessToken).put("validUntil", OffsetDateTime.now(ZoneOffset.UTC).plusMinutes(15).toString());
            response.putObject("refreshToken").put("token", id() + id()).put("validUntil", OffsetDateTime.now(ZoneOffset.UTC).plusDays(7).toString());
            return response;
        }
        String nip = accessTokens.get(token);
        if (nip == null) {
            throw new KsefException(401, 21301, "No valid access token");
        }
        if ("POST".equals(method) && path.equals("sessions/online")) {
            JsonNode request = JSON.readTree(body);
            Session session = new Session(reference(), nip, rsa(Base64.getDecoder().decode(request.path("encryption").path("encryptedSymmetricKey").asText())),
                    Base64.getDecoder().decode(request.path("encryption").path("initializationVector").asText()),
                    request.path("formCode").path("systemCode").asText());
            sessions.put(session.reference, session);
            return JSON.createObjectNode().put("referenceNumber", session.reference).put("validUntil", OffsetDateTime.now(ZoneOffset.UTC).plusHours(12).toString());
        }
        if (path.startsWith("sessions/")) {
            String[] segments = path.split("/");
            boolean online = segments[1].equals("online");
            Session session = sessions.get(online ? segments[2] : segments[1]);
            if (session == null || !session.nip.equals(nip)) {
                throw new KsefException(404, 21164, "Unknown session");
            }
            String rest = String.join("/", java.util.Arrays.copyOfRange(segments, online ? 3 : 2, segments.length));
            if ("POST".equals(method) && online && rest.equals("invoices")) {
                if (session.closed) {
                    throw new KsefException(400, 21180, "The session is closed");
                }
                JsonNode request = JSON.readTree(body);
                byte[] encrypted = Base64.getDecoder().decode(request.path("encryptedInvoiceContent").asText());
                byte[] xml = aes(Cipher.DECRYPT_MODE, encrypted, session.key, session.iv);
                if (!base64(sha256(xml)).equals(request.path("invoiceHash").asText()) || xml.length != request.path("invoiceSize").asLong()
                        || !base64(sha256(encrypted)).equals(request.path("encryptedInvoiceHash").asText())) {
                    throw new KsefException(400, 21170, "The invoice does not match its hash or size");
                }
                Invoice invoice = store(xml, nip);
                if (!session.formCode.isEmpty() && !session.formCode.equals("FA (" + invoice.schemaVersion + ")")) {
                    invoices.remove(invoice);
                    throw new KsefException(400, 21171, "The invoice is not of the session's form " + session.formCode);
                }
                session.invoices.add(invoice);
                // The invoice is checked and stored within this request, the reply is HTTP 200,
                // and a failed check comes back as an error straight away. KSeF 2.0 accepts the
                // invoice with 202 and checks it later, reporting any failure in the session's
                // invoice status.
                return JSON.createObjectNode().put("referenceNumber", invoice.referenceNumber);
            }
            if ("POST".equals(method) && online && rest.equals("close")) {
                session.closed = true;
                return JSON.createObjectNode();
            }
            if ("GET".equals(method) && !online && rest.isEmpty()) {
                ObjectNode response = JSON.createObjectNode();
                response.set("status", session.closed ? status(200, "Sesja przetworzona") : status(100, "Sesja otwarta"));
                // Invoices that fail are rejected during sending and never added to the session,
                // so every invoice counted here is reported as successful and the failure count is
                // always 0.
                return response.put("invoiceCount", session.invoices.size()).put("successfulInvoiceCount", session.invoices.size()).put("failedInvoiceCount", 0);
            }
            if ("GET".equals(method) && !online && rest.equals("invoices")) {
                ObjectNode response = JSON.createObjectNode();
                ArrayNode list = response.putArray("invoices");
                int ordinal = 0;
                for (Invoice invoice : session.invoices) {
                    ObjectNode entry = list.addObject().put("ordinalNumber", ++ordinal).put("invoiceNumber", invoice.invoiceNumber)
                            .put("ksefNumber", invoice.ksefNumber).put("referenceNumber", invoice.referenceNumber).put("invoiceHash", invoice.hash)
                            .put("acquisitionDate", invoice.acquisitionDate.toString());
                    entry.set("status", status(200, "Sukces"));
                }
                return response;
            }
            if ("GET".equals(method) && !online && rest.startsWith("invoices/ksef/") && rest.endsWith("/upo")) {
                String number = rest.substring("invoices/ksef/".length(), rest.length() - "/upo".length());
                Invoice invoice = session.invoices.stream().filter(candidate -> candidate.ksefNumber.equals(number)).findFirst()
                        .orElseThrow(() -> new KsefException(404, 21164, "No such invoice in the session"));
                if (!session.closed) {
                    throw new KsefException(400, 21180, "The UPO is generated once the session is closed");
                }
                // The UPO built here is plain, unsigned XML with a few fields. The real UPO is a
                // document signed by the Ministry of Finance and carries more data.
                return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Potwierdzenie><NazwaPodmiotuPrzyjmujacego>Ministerstwo Finansów</NazwaPodmiotuPrzyjmujacego>"
                        + "<NumerReferencyjnySesji>" + session.reference + "</NumerReferencyjnySesji><Dokument><NipSprzedawcy>" + invoice.sellerNip
                        + "</NipSprzedawcy><NumerKSeFDokumentu>" + invoice.ksefNumber + "</NumerKSeFDokumentu><NumerFaktury>" + invoice.invoiceNumber
                        + "</NumerFaktury><DataPrzeslaniaDokumentu>" + invoice.acquisitionDate + "</DataPrzeslaniaDokumentu><SkrotDokumentu>" + invoice.hash
                        + "</SkrotDokumentu></Dokument></Potwierdzenie>").getBytes(StandardCharsets.UTF_8);
            }
        }
        if ("POST".equals(method) && path.equals("invoices/query/metadata")) {
            List<Invoice> found = select(nip, JSON.readTree(body));
            int pageSize = Integer.parseInt(query.getOrDefault("pageSize", "10"));
            int pageOffset = Integer.parseInt(query.getOrDefault("pageOffset", "0"));
            ObjectNode response = JSON.createObjectNode().put("hasMore", (long) (pageOffset + 1) * pageSize < found.size()).put("isTruncated", false);
            ArrayNode list = response.putArray("invoices");
            found.stream().skip((long) pageSize * pageOffset).limit(pageSize).forEach(invoice -> list.add(metadata(invoice)));
            return response;
        }
        if ("POST".equals(method) && path.equals("invoices/exports")) {
            JsonNode request = JSON.readTree(body);
            byte[] key = rsa(Base64.getDecoder().decode(request.path("encryption").path("encryptedSymmetricKey").asText()));
            byte[] iv = Base64.getDecoder().decode(request.path("encryption").path("initializationVector").asText());
            List<Invoice> found = select(nip, request.path("filters"));
            boolean truncated = found.size() > exportLimit;
            List<Invoice> packed = truncated ? found.subList(0, exportLimit) : found;
            ObjectNode metadata = JSON.createObjectNode();
            ArrayNode list = metadata.putArray("invoices");
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream entries = new ZipOutputStream(zip)) {
                for (Invoice invoice : packed) {
                    entries.putNextEntry(new ZipEntry(invoice.ksefNumber + ".xml"));
                    entries.write(invoice.xml);
                    list.add(metadata(invoice));
                }
                entries.putNextEntry(new ZipEntry("_metadata.json"));
                entries.write(JSON.writeValueAsBytes(metadata));
            }
            String reference = reference();
            ObjectNode export = JSON.createObjectNode();
            // The export is finished before the reference is returned, so its status is already
            // 200 on the first GET. In KSeF 2.0 an export is prepared asynchronously and is polled
            // while it is still in progress.
            export.set("status", status(200, "Eksport zakończony"));
            export.put("completedDate", OffsetDateTime.now(ZoneOffset.UTC).toString());
            ObjectNode exportPackage = export.putObject("package").put("invoiceCount", packed.size()).put("isTruncated", truncated);
            if (!packed.isEmpty()) {
                byte[] encrypted = aes(Cipher.ENCRYPT_MODE, zip.toByteArray(), key, iv);
                String part = reference + "-1";
                parts.put(part, encrypted);
                exportPackage.put("size", zip.size());
                // The whole package is always a single part, whatever its size. KSeF splits large
                // packages over several parts, so a client should not rely on there being only
                // one.
                exportPackage.putArray("parts").addObject().put("ordinalNumber", 1).put("partName", part + ".zip.aes").put("method", "GET")
                        .put("url", root() + "/parts/" + part).put("partSize", zip.size()).put("encryptedPartSize", encrypted.length)
                        .put("encryptedPartHash", base64(sha256(encrypted)));
                exportPackage.put("lastPermanentStorageDate", packed.get(packed.size() - 1).storageDate.toString());
            } else {
                exportPackage.putArray("parts");
            }
            String to = request.path("filters").path("dateRange").path("to").asText(null);
            OffsetDateTime hwm = truncated ? packed.get(packed.size() - 1).storageDate
                    : to != null ? OffsetDateTime.parse(to) : OffsetDateTime.now(ZoneOffset.UTC);
            exportPackage.put("permanentStorageHwmDate", hwm.toString());
            exports.put(reference, export);
            return JSON.createObjectNode().put("referenceNumber", reference);
        }
        if ("GET".equals(method) && path.startsWith("invoices/exports/")) {
            ObjectNode export = exports.get(path.substring("invoices/exports/".length()));
            if (export == null) {
                throw new KsefException(404, 21164, "Unknown export");
            }
            return export;
        }
        if ("GET".equals(method) && path.startsWith("invoices/ksef/")) {
            Invoice invoice = invoice(path.substring("invoices/ksef/".length()));
            if (invoice == null || !nip.equals(invoice.sellerNip) && !nip.equals(invoice.buyerNip)) {
                throw new KsefException(404, 21164, "Unknown invoice");
            }
            return invoice.xml;
        }
        throw new KsefException(404, 21000, "No such path: " + method + " /v2/" + path);
    }

    /** "token|time": the token (which may hold "|" itself) and the time after the last "|". */
    private static String[] tokenAndTime(String text) {
        int bar = text.lastIndexOf('|');
        return bar < 0 ? new String[] { text } : new String[] { text.substring(0, bar), text.substring(bar + 1) };
    }

    private ObjectNode authentication(String nip, int code, String description) {
        Auth auth = new Auth(reference(), nip, id() + id(), code, description);
        authentications.put(auth.reference, auth);
        ObjectNode response = JSON.createObjectNode().put("referenceNumber", auth.reference);
        response.putObject("authenticationToken").put("token", auth.authenticationToken)
                .put("validUntil", OffsetDateTime.now(ZoneOffset.UTC).plusMinutes(10).toString());
        return response;
    }

    /** The invoices of the subject type for the taxpayer in the date range (permanent storage date, both ends included). */
    private List<Invoice> select(String nip, JsonNode filters) {
        String subjectType = filters.path("subjectType").asText();
        JsonNode range = filters.path("dateRange");
        OffsetDateTime from = range.hasNonNull("from") ? OffsetDateTime.parse(range.path("from").asText()) : null;
        OffsetDateTime to = range.hasNonNull("to") ? OffsetDateTime.parse(range.path("to").asText()) : null;
        return invoices.stream()
                .filter(invoice -> "Subject1".equals(subjectType) ? nip.equals(invoice.sellerNip)
                        : "Subject2".equals(subjectType) && nip.equals(invoice.buyerNip))
                .filter(invoice -> from == null || !invoice.storageDate.isBefore(from))
                .filter(invoice -> to == null || !invoice.storageDate.isAfter(to))
                .filter(invoice -> !filters.hasNonNull("hasAttachment") || filters.path("hasAttachment").asBoolean() == invoice.hasAttachment)
                .sorted(Comparator.comparing(invoice -> invoice.storageDate))
                .collect(Collectors.toList());
    }

    private ObjectNode metadata(Invoice invoice) {
        ObjectNode metadata = JSON.createObjectNode().put("ksefNumber", invoice.ksefNumber).put("invoiceNumber", invoice.invoiceNumber)
                .put("issueDate", invoice.issueDate.toString()).put("invoicingDate", invoice.acquisitionDate.toString())
                .put("acquisitionDate", invoice.acquisitionDate.toString()).put("permanentStorageDate", invoice.storageDate.toString());
        metadata.putObject("seller").put("nip", invoice.sellerNip).put("name", invoice.sellerName);
        ObjectNode buyer = metadata.putObject("buyer").put("name", invoice.buyerName);
        buyer.putObject("identifier").put("type", "Nip").put("value", invoice.buyerNip);
        metadata.put("netAmount", invoice.net).put("vatAmount", invoice.vat).put("grossAmount", invoice.gross).put("currency", invoice.currency)
                .put("invoicingMode", "Online").put("invoiceType", invoice.invoiceType).put("invoiceHash", invoice.hash)
                .put("hasAttachment", invoice.hasAttachment);
        return metadata;
    }

    /** Reads and stores an invoice; a sender's NIP must be the seller's. */
    private Invoice store(byte[] xml, String senderNip) throws Exception {
        Document document = parse(xml);
        Invoice invoice = new Invoice();
        invoice.xml = xml;
        invoice.sellerNip = text(document, "//*[local-name()='Podmiot1']//*[local-name()='NIP']");
        if (invoice.sellerNip == null || text(document, "//*[local-name()='Fa']/*[local-name()='P_2']") == null) {
            throw new KsefException(400, 21405, "Not an invoice of the FA schema (no seller NIP or invoice number)");
        }
        if (senderNip != null && !senderNip.equals(invoice.sellerNip)) {
            throw new KsefException(400, 21405, "The invoice's seller " + invoice.sellerNip + " is not the session's taxpayer " + senderNip);
        }
        invoice.sellerName = text(document, "//*[local-name()='Podmiot1']//*[local-name()='Nazwa' or local-name()='PelnaNazwa']");
        invoice.buyerNip = text(document, "//*[local-name()='Podmiot2']//*[local-name()='NIP']");
        invoice.buyerName = text(document, "//*[local-name()='Podmiot2']//*[local-name()='Nazwa' or local-name()='PelnaNazwa']");
        invoice.invoiceNumber = text(document, "//*[local-name()='Fa']/*[local-name()='P_2']");
        invoice.issueDate = LocalDate.parse(text(document, "//*[local-name()='Fa']/*[local-name()='P_1']"));
        invoice.currency = text(document, "//*[local-name()='Fa']/*[local-name()='KodWaluty']");
        invoice.net = sum(document, "P_13_");
        invoice.vat = sum(document, "P_14_");
        String gross = text(document, "//*[local-name()='Fa']/*[local-name()='P_15']");
        invoice.gross = gross == null ? 0 : new BigDecimal(gross).doubleValue();
        String kind = text(document, "//*[local-name()='Fa']/*[local-name()='RodzajFaktury']");
        invoice.invoiceType = kind == null ? "Vat" : java.util.Arrays.stream(kind.toLowerCase().split("_"))
                .map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1)).collect(Collectors.joining());
        String variant = text(document, "//*[local-name()='WariantFormularza']");
        invoice.schemaVersion = variant == null ? "2" : variant;
        invoice.hash = base64(sha256(xml));
        // The permanent storage date is set equal to the acquisition date. In KSeF the permanent
        // storage date is recorded separately and can come later, so filters and high-water marks
        // based on it behave differently here.
        invoice.acquisitionDate = OffsetDateTime.now(ZoneOffset.UTC).plusNanos(++sequence * 1000L);
        invoice.storageDate = invoice.acquisitionDate;
        // The last two characters come from a random byte rather than a CRC-8 checksum of the rest
        // of the number, as in real KSeF numbers. A client that checks the checksum will reject
        // most numbers made here.
        invoice.ksefNumber = invoice.sellerNip + "-" + invoice.acquisitionDate.format(KSEF_DATE) + "-" + id().substring(0, 12).toUpperCase() + "-"
                + String.format("%02X", RANDOM.nextInt(256));
        invoice.referenceNumber = reference();
        invoices.add(invoice);
        return invoice;
    }

    private static double sum(Document document, String prefix) throws Exception {
        NodeList values = (NodeList) XPathFactory.newInstance().newXPath().evaluate(
                "//*[local-name()='Fa']/*[starts-with(local-name(), '" + prefix + "') and not(contains(local-name(), 'W'))]", document, XPathConstants.NODESET);
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < values.getLength(); i++) {
            sum = sum.add(new BigDecimal(values.item(i).getTextContent().trim()));
        }
        return sum.doubleValue();
    }

    private Invoice invoice(String ksefNumber) {
        return invoices.stream().filter(invoice -> invoice.ksefNumber.equals(ksefNumber)).findFirst().orElse(null);
    }

    private static boolean verifySignature(Document document, X509Certificate[] signer) throws Exception {
        NodeList signatures = document.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
        if (signatures.getLength() == 0) {
            return false;
        }
        KeySelector selector = new KeySelector() {
            @Override
            public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method, XMLCryptoContext context) {
                for (Object content : keyInfo.getContent()) {
                    if (content instanceof X509Data data) {
                        for (Object item : data.getContent()) {
                            if (item instanceof X509Certificate certificate) {
                                signer[0] = certificate;
                                Key key = certificate.getPublicKey();
                                return () -> key;
                            }
                        }
                    }
                }
                throw new IllegalArgumentException("The signature carries no certificate");
            }
        };
        DOMValidateContext context = new DOMValidateContext(selector, signatures.item(0));
        return XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context).validate(context);
    }

    private byte[] rsa(byte[] encrypted) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate(), new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
        return cipher.doFinal(encrypted);
    }

    private static byte[] aes(int mode, byte[] content, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(content);
    }

    private static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    private static String text(Document document, String xpath) throws Exception {
        String value = ((String) XPathFactory.newInstance().newXPath().evaluate(xpath, document, XPathConstants.STRING)).trim();
        return value.isEmpty() ? null : value;
    }

    private static ObjectNode status(int code, String description) {
        return JSON.createObjectNode().put("code", code).put("description", description);
    }

    private static byte[] sha256(byte[] content) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(content);
    }

    private static String base64(byte[] content) {
        return Base64.getEncoder().encodeToString(content);
    }

    private String reference() {
        return OffsetDateTime.now(ZoneOffset.UTC).format(KSEF_DATE) + "-SE-" + String.format("%010d", ++sequence) + "-" + id().substring(0, 10).toUpperCase();
    }

    private static String id() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static final class Invoice {
        byte[] xml;
        String ksefNumber;
        String referenceNumber;
        String sellerNip;
        String sellerName;
        String buyerNip;
        String buyerName;
        String invoiceNumber;
        LocalDate issueDate;
        String currency;
        double net;
        double vat;
        double gross;
        String invoiceType;
        String schemaVersion;
        String hash;
        boolean hasAttachment;
        OffsetDateTime acquisitionDate;
        OffsetDateTime storageDate;
    }

    private record PaymentIdentifier(String identifier, List<String> invoices, String createdAt) {
    }

    private static final class Auth {
        final String reference;
        final String nip;
        final String authenticationToken;
        final int code;
        final String description;
        boolean redeemed;

        Auth(String reference, String nip, String authenticationToken, int code, String description) {
            this.reference = reference;
            this.nip = nip;
            this.authenticationToken = authenticationToken;
            this.code = code;
            this.description = description;
        }
    }

    private static final class Session {
        final String reference;
        final String nip;
        final byte[] key;
        final byte[] iv;
        final String formCode;
        final List<Invoice> invoices = new ArrayList<>();
        boolean closed;

        Session(String reference, String nip, byte[] key, byte[] iv, String formCode) {
            this.reference = reference;
            this.nip = nip;
            this.key = key;
            this.iv = iv;
            this.formCode = formCode;
        }
    }

    private static final class KsefException extends Exception {
        final int status;
        final int code;

        KsefException(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
