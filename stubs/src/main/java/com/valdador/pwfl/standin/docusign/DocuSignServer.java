// Stands in for the outside DocuSign eSignature service (its OAuth server and REST API v2.1 of envelopes): a small local HTTPS service on this machine with envelopes of its own.
package com.valdador.pwfl.standin.docusign;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;
import com.valdador.plugin.framework.core.OsgiPlugin;
import com.valdador.plugin.framework.core.OsgiPluginFramework;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.pwfl.standin.LocalHttps;
import com.valdador.pwfl.util.SpringContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import org.bouncycastle.asn1.x509.GeneralName;

/**
 * HTTPS only, as the DocuSign client is: the certificate is made for this machine when the service starts.
 * {@code POST /oauth/token} takes a JWT grant (signed by the private key of a registered integration, issued by its
 * client id, for its user, addressed to this host) and gives a bearer token; {@code GET /oauth/userinfo} gives the
 * token's user with the account and its base URI. Every call under {@code /restapi/v2.1/accounts/{accountId}} needs a
 * token of that account: {@code POST envelopes} stores a sent envelope (its documents and signers),
 * {@code GET envelopes/{id}/recipients} answers the signers' statuses, {@code GET envelopes/{id}/documents} lists the
 * documents and the certificate of completion, {@code GET envelopes/{id}/documents/{documentId}} gives one's content.
 * Signers act through {@link #sign} and {@link #decline}, in their routing order.
 */
public class DocuSignServer implements AutoCloseable {

	private static final Pattern ENVELOPES = Pattern.compile(
			"/restapi/v2\\.1/accounts/([^/]+)/envelopes(?:/([^/]+)/(recipients|documents)(?:/([^/]+))?)?");

	private static final String PLUGIN = "com.valdador.plugin-plusdocusign";
	private static final String CONFIGURATION = "docusign_configuration";

	private final ObjectMapper json = new ObjectMapper();
	private final HttpsServer server;
	private final String host;
	private final Map<String, Integration> integrations = new LinkedHashMap<>();
	private final Map<String, Integration> tokens = new LinkedHashMap<>();
	private final Map<String, Envelope> envelopes = new LinkedHashMap<>();

	private DocuSignServer() throws Exception {
		KeyPair serverKey = LocalHttps.key();
		server = LocalHttps.server(serverKey, LocalHttps.certificate(serverKey, InetAddress.getLoopbackAddress().getHostName(),
				new GeneralName(GeneralName.iPAddress, InetAddress.getLoopbackAddress().getHostAddress()),
				new GeneralName(GeneralName.dNSName, InetAddress.getLoopbackAddress().getHostName())));
		server.createContext("/", this::handle);
		server.start();
		host = InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	/** Starts the service on a free local port. */
	public static DocuSignServer start() throws Exception {
		return new DocuSignServer();
	}

	/**
	 * Starts the service for the DocuSign plugin of the running server: an integration of its own (client id, user, a key
	 * pair made now) is registered, and the plugin's configuration takes it, with DS_AUTH_SERVER pointing here.
	 */
	public static DocuSignServer startForPlugin() throws Exception {
		DocuSignServer docuSign = start();
		OsgiPluginFramework framework = SpringContext.getContext().getBean(OsgiPluginFramework.class);
		OsgiPlugin configurationManager = framework.getPlugin("com.valdador.plugin-plugin-configuration-manager");
		if (framework.getPlugin(PLUGIN) == null || configurationManager == null) {
			return docuSign;
		}
		ConfigurationFileService files = configurationManager.getContext().getBean(ConfigurationFileService.class);
		if (!files.doesFileExist(PLUGIN, CONFIGURATION)) {
			return docuSign;
		}
		ObjectNode configuration;
		try (InputStream in = files.readFile(PLUGIN, CONFIGURATION)) {
			configuration = (ObjectNode) docuSign.json.readTree(in);
		}
		KeyPair key = LocalHttps.key();
		String clientId = UUID.randomUUID().toString();
		String userId = UUID.randomUUID().toString();
		docuSign.integration(clientId, userId, "Valdador", (RSAPublicKey) key.getPublic());
		configuration.put("DS_CLIENT_ID", clientId);
		configuration.put("DS_USER_ID", userId);
		configuration.put("DS_PRIVATE_KEY", "-----BEGIN PRIVATE KEY-----\n"
				+ Base64.getMimeEncoder().encodeToString(key.getPrivate().getEncoded()).replace("\r\n", "\n") + "\n-----END PRIVATE KEY-----");
		configuration.put("DS_AUTH_SERVER", docuSign.getHost());
		files.saveFile(PLUGIN, CONFIGURATION, new ByteArrayInputStream(docuSign.json.writeValueAsBytes(configuration)));
		return docuSign;
	}

	/** The authentication server as the client names it: host and port, without scheme. */
	public String getHost() {
		return host;
	}

	/** Registers an integration: its client id, the user it signs in as (with one account of its own) and the key its JWT grants are checked with. */
	public synchronized String integration(String clientId, String userId, String userName, RSAPublicKey key) {
		Integration integration = new Integration(clientId, userId, userName, UUID.randomUUID().toString(), key);
		integrations.put(clientId, integration);
		return integration.accountId;
	}

	/** The envelope as stored: id, status, emailSubject, documents (id, name), signers (name, email, routingOrder, status). */
	public synchronized ObjectNode envelope(String envelopeId) {
		Envelope envelope = envelopes.get(envelopeId);
		return envelope == null ? null : envelope.summary(json);
	}

	/** The signer of the name signs: it must be one whose turn it is. */
	public synchronized void sign(String envelopeId, String signerName) {
		act(envelopeId, signerName, "completed");
	}

	/** The signer of the name declines: the envelope is declined. */
	public synchronized void decline(String envelopeId, String signerName) {
		act(envelopeId, signerName, "declined");
	}

	private void act(String envelopeId, String signerName, String status) {
		Envelope envelope = envelopes.get(envelopeId);
		ObjectNode signer = envelope.signers.stream().filter(s -> s.path("name").asText().equals(signerName)).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("No signer " + signerName + " in envelope " + envelopeId));
		if (!"sent".equals(signer.path("status").asText()) || !"sent".equals(envelope.status)) {
			throw new IllegalStateException("Signer " + signerName + " can't act now: " + signer.path("status").asText());
		}
		signer.put("status", status);
		if (status.equals("declined")) {
			envelope.status = "declined";
		} else {
			envelope.route();
		}
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String method = exchange.getRequestMethod();
			if (method.equals("POST") && path.equals("/oauth/token")) {
				token(exchange);
				return;
			}
			Integration integration = tokens.get(bearer(exchange));
			if (integration == null) {
				error(exchange, 401, "AUTHORIZATION_INVALID_TOKEN", "The access token provided is expired, revoked or malformed.");
				return;
			}
			if (method.equals("GET") && path.equals("/oauth/userinfo")) {
				ObjectNode user = json.createObjectNode().put("sub", integration.userId).put("name", integration.userName);
				user.putArray("accounts").addObject().put("account_id", integration.accountId).put("is_default", "true")
						.put("account_name", integration.userName).put("base_uri", "https://" + host);
				send(exchange, 200, user);
				return;
			}
			Matcher matcher = ENVELOPES.matcher(path);
			if (!matcher.matches()) {
				error(exchange, 404, "RESOURCE_NOT_FOUND", "No resource at " + path);
				return;
			}
			if (!matcher.group(1).equals(integration.accountId)) {
				error(exchange, 400, "USER_LACKS_MEMBERSHIP", "The user is not a member of account " + matcher.group(1));
				return;
			}
			if (matcher.group(2) == null) {
				if (method.equals("POST")) {
					create(exchange, integration);
				} else {
					error(exchange, 405, "INVALID_REQUEST", method + " " + path);
				}
				return;
			}
			Envelope envelope = envelopes.get(matcher.group(2));
			if (envelope == null || !envelope.accountId.equals(integration.accountId)) {
				error(exchange, 404, "ENVELOPE_DOES_NOT_EXIST", "The envelope specified either does not exist or you have no rights to it.");
			} else if (matcher.group(3).equals("recipients")) {
				ObjectNode recipients = json.createObjectNode();
				recipients.putArray("signers").addAll(envelope.signers);
				recipients.put("recipientCount", String.valueOf(envelope.signers.size()));
				send(exchange, 200, recipients);
			} else if (matcher.group(4) == null) {
				ObjectNode documents = json.createObjectNode().put("envelopeId", envelope.id);
				ArrayNode list = documents.putArray("envelopeDocuments");
				envelope.documents.forEach((id, document) -> list.addObject().put("documentId", id).put("name", document.name)
						.put("type", "content").put("uri", "/envelopes/" + envelope.id + "/documents/" + id));
				list.addObject().put("documentId", "certificate").put("name", "Summary").put("type", "summary")
						.put("uri", "/envelopes/" + envelope.id + "/documents/certificate");
				send(exchange, 200, documents);
			} else if (matcher.group(4).equals("certificate")) {
				StringBuilder certificate = new StringBuilder("Certificate of completion\nEnvelope " + envelope.id + ": " + envelope.status + "\n");
				envelope.signers.forEach(s -> certificate.append(s.path("name").asText()).append(" <").append(s.path("email").asText())
						.append(">: ").append(s.path("status").asText()).append('\n'));
				send(exchange, 200, "application/pdf", certificate.toString().getBytes(StandardCharsets.UTF_8));
			} else if (envelope.documents.containsKey(matcher.group(4))) {
				send(exchange, 200, "application/pdf", envelope.documents.get(matcher.group(4)).content);
			} else {
				error(exchange, 404, "DOCUMENT_DOES_NOT_EXIST", "The document specified was not found in envelope " + envelope.id);
			}
		} catch (Exception e) {
			error(exchange, 500, "UNSPECIFIED_ERROR", String.valueOf(e));
		} finally {
			exchange.close();
		}
	}

	/** The JWT grant: checked with the integration's key, for its user, addressed to this host, not expired. */
	private void token(HttpExchange exchange) throws IOException {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] parts = pair.split("=", 2);
			form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
		if (!"urn:ietf:params:oauth:grant-type:jwt-bearer".equals(form.get("grant_type")) || form.get("assertion") == null) {
			send(exchange, 400, json.createObjectNode().put("error", "unsupported_grant_type"));
			return;
		}
		Integration integration;
		try {
			integration = integrations.get(JWT.decode(form.get("assertion")).getIssuer());
			if (integration == null) {
				send(exchange, 400, json.createObjectNode().put("error", "invalid_grant").put("error_description", "client_id_not_registered"));
				return;
			}
			DecodedJWT grant = JWT.require(Algorithm.RSA256(integration.key, null)).withIssuer(integration.clientId)
					.withSubject(integration.userId).withAudience(host).build().verify(form.get("assertion"));
			if (!grant.getClaim("scope").asString().contains("signature")) {
				send(exchange, 400, json.createObjectNode().put("error", "invalid_scope"));
				return;
			}
		} catch (JWTVerificationException e) {
			send(exchange, 400, json.createObjectNode().put("error", "invalid_grant").put("error_description", "no_valid_keys_or_signatures"));
			return;
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, integration);
		send(exchange, 200, json.createObjectNode().put("access_token", token).put("token_type", "Bearer").put("expires_in", 3600));
	}

	private void create(HttpExchange exchange, Integration integration) throws IOException {
		JsonNode definition = json.readTree(exchange.getRequestBody());
		if (!definition.path("documents").elements().hasNext() || !definition.path("recipients").path("signers").elements().hasNext()) {
			error(exchange, 400, "ENVELOPE_IS_INCOMPLETE", "The Envelope is not Complete. A Complete Envelope Requires Documents, Recipients, Tabs, and a Subject Line.");
			return;
		}
		Envelope envelope = new Envelope(UUID.randomUUID().toString(), integration.accountId, definition.path("emailSubject").asText());
		for (JsonNode document : definition.path("documents")) {
			envelope.documents.put(document.path("documentId").asText(),
					new Document(document.path("name").asText(), Base64.getDecoder().decode(document.path("documentBase64").asText())));
		}
		for (JsonNode signer : definition.path("recipients").path("signers")) {
			if (!signer.path("email").asText().contains("@")) {
				error(exchange, 400, "INVALID_EMAIL_ADDRESS_FOR_RECIPIENT", "The email address for the recipient is invalid: " + signer.path("name").asText());
				return;
			}
			envelope.signers.add(json.createObjectNode().put("name", signer.path("name").asText()).put("email", signer.path("email").asText())
					.put("recipientId", signer.path("recipientId").asText()).put("routingOrder", signer.path("routingOrder").asText("1"))
					.put("status", "created"));
		}
		envelope.status = "sent".equals(definition.path("status").asText()) ? "sent" : "created";
		if (envelope.status.equals("sent")) {
			envelope.route();
		}
		envelopes.put(envelope.id, envelope);
		send(exchange, 201, json.createObjectNode().put("envelopeId", envelope.id).put("status", envelope.status)
				.put("uri", "/envelopes/" + envelope.id));
	}

	private static String bearer(HttpExchange exchange) {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring("Bearer ".length()) : "";
	}

	private void error(HttpExchange exchange, int status, String code, String message) throws IOException {
		send(exchange, status, json.createObjectNode().put("errorCode", code).put("message", message));
	}

	private void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
		send(exchange, status, "application/json", json.writeValueAsBytes(body));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private static final class Integration {
		final String clientId;
		final String userId;
		final String userName;
		final String accountId;
		final RSAPublicKey key;

		Integration(String clientId, String userId, String userName, String accountId, RSAPublicKey key) {
			this.clientId = clientId;
			this.userId = userId;
			this.userName = userName;
			this.accountId = accountId;
			this.key = key;
		}
	}

	private static final class Document {
		final String name;
		final byte[] content;

		Document(String name, byte[] content) {
			this.name = name;
			this.content = content;
		}
	}

	private static final class Envelope {
		final String id;
		final String accountId;
		final String subject;
		final Map<String, Document> documents = new LinkedHashMap<>();
		final List<ObjectNode> signers = new ArrayList<>();
		String status;

		Envelope(String id, String accountId, String subject) {
			this.id = id;
			this.accountId = accountId;
			this.subject = subject;
		}

		/** The signers of the lowest routing order not yet done get the envelope; when none is left it is completed. */
		void route() {
			int next = signers.stream().filter(s -> !s.path("status").asText().equals("completed"))
					.mapToInt(s -> Integer.parseInt(s.path("routingOrder").asText())).min().orElse(-1);
			if (next < 0) {
				status = "completed";
				return;
			}
			signers.stream().filter(s -> Integer.parseInt(s.path("routingOrder").asText()) == next)
					.filter(s -> s.path("status").asText().equals("created")).forEach(s -> s.put("status", "sent"));
		}

		ObjectNode summary(ObjectMapper json) {
			ObjectNode summary = json.createObjectNode().put("envelopeId", id).put("status", status).put("emailSubject", subject);
			ArrayNode list = summary.putArray("documents");
			documents.forEach((documentId, document) -> list.addObject().put("documentId", documentId).put("name", document.name)
					.put("size", document.content.length));
			summary.putArray("signers").addAll(signers);
			return summary;
		}
	}
}
