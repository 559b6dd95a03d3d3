// Stands in for the outside court information portal (its REST API of profile sign-in and the account's court documents): a small local HTTP service on this machine with documents of its own.
package com.valdador.pwfl.standin.courts;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * {@code POST /api/authenticate/profile} ({@code username}, {@code accessKey}) gives a registered account a token
 * ({@code {"token": ...}}); every other call needs it as a Bearer token and is answered 401 without. {@code GET
 * /api/v3/documents?page=N[&publicationDate.greaterThan=instant]} lists the account's documents, {@value #PAGE_SIZE} a
 * page, published after the instant; {@code /api/v3/documents/{id}} is a document's description;
 * {@code /api/documents/download/{id}} its file. Deliveries: {@code GET /api/v3/deliveries?page=N[&publicationDate.greaterThan=
 * instant][&status.equals=S]} lists the account's deliveries, {@code /api/v3/deliveries/{id}/true} marks one DELIVERED,
 * {@code /api/deliveries/{id}/documents?page=N} lists its documents. Documents and deliveries are published with
 * {@link #publish} and {@link #deliver}.
 */
public class CourtPortalServer implements AutoCloseable {

	static final int PAGE_SIZE = 2;

	private final HttpServer server;
	private final Map<String, String> accounts = new LinkedHashMap<>();
	private final Map<String, String> tokens = new LinkedHashMap<>();
	private final List<Document> documents = new ArrayList<>();
	private final List<Delivery> deliveries = new ArrayList<>();

	private CourtPortalServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the portal on a free local port. */
	public static CourtPortalServer start() throws IOException {
		return new CourtPortalServer();
	}

	/** The API address (ends with /api, no trailing /). */
	public String getUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/api";
	}

	/** Registers an account that may sign in. */
	public synchronized void account(String username, String accessKey) {
		accounts.put(username, accessKey);
	}

	/** Publishes a document of the lawsuit to the account; its id. */
	public synchronized long publish(String username, String documentName, String fileName, String signature, String courtName,
			Instant publicationDate, byte[] content) {
		Document document = new Document(documents.size() + 1L, username, documentName, fileName, signature, courtName, publicationDate, content);
		documents.add(document);
		return document.id;
	}

	/** Publishes an UNDELIVERED delivery of the lawsuit to the account with the documents (ids of published documents); its id. */
	public synchronized int deliver(String username, String identifier, String signature, Instant publicationDate, long... documentIds) {
		Delivery delivery = new Delivery(deliveries.size() + 1, username, identifier, signature, publicationDate, documentIds);
		deliveries.add(delivery);
		return delivery.id;
	}

	/** The status of the delivery (UNDELIVERED, DELIVERED). */
	public synchronized String status(int deliveryId) {
		return deliveries.get(deliveryId - 1).status;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			synchronized (this) {
				route(exchange);
			}
		} finally {
			exchange.close();
		}
	}

	private void route(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/api/authenticate/profile") && "POST".equals(exchange.getRequestMethod())) {
			JsonObject login = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
					.getAsJsonObject();
			String username = login.has("username") ? login.get("username").getAsString() : null;
			String accessKey = login.has("accessKey") ? login.get("accessKey").getAsString() : null;
			if (username == null || !accounts.containsKey(username) || !accounts.get(username).equals(accessKey)) {
				send(exchange, 401, "application/json", "{\"title\":\"Unauthorized\"}".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String token = UUID.randomUUID().toString();
			tokens.put(token, username);
			JsonObject answer = new JsonObject();
			answer.addProperty("token", token);
			send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		String username = authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer ", ""));
		if (username == null) {
			send(exchange, 401, "application/json", "{\"title\":\"Unauthorized\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		if (path.equals("/api/v3/documents")) {
			Instant after = query.containsKey("publicationDate.greaterThan") ? Instant.parse(query.get("publicationDate.greaterThan")) : null;
			int page = Integer.parseInt(query.getOrDefault("page", "0"));
			JsonArray list = new JsonArray();
			documents.stream().filter(document -> document.username.equals(username))
					.filter(document -> after == null || document.publicationDate.isAfter(after))
					.skip((long) page * PAGE_SIZE).limit(PAGE_SIZE).forEach(document -> list.add(document.view()));
			send(exchange, 200, "application/json", list.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (path.equals("/api/v3/deliveries")) {
			Instant after = query.containsKey("publicationDate.greaterThan") ? Instant.parse(query.get("publicationDate.greaterThan")) : null;
			String status = query.get("status.equals");
			int page = Integer.parseInt(query.getOrDefault("page", "0"));
			JsonArray list = new JsonArray();
			deliveries.stream().filter(delivery -> delivery.username.equals(username))
					.filter(delivery -> after == null || delivery.publicationDate.isAfter(after))
					.filter(delivery -> status == null || delivery.status.equals(status))
					.skip((long) page * PAGE_SIZE).limit(PAGE_SIZE).forEach(delivery -> list.add(delivery.view()));
			send(exchange, 200, "application/json", list.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (path.matches("/api/v3/deliveries/\\d+/true|/api/deliveries/\\d+/documents")) {
			int id = Integer.parseInt(path.split("/")[path.startsWith("/api/v3/") ? 4 : 3]);
			Delivery delivery = deliveries.stream().filter(candidate -> candidate.username.equals(username) && candidate.id == id)
					.findFirst().orElse(null);
			if (delivery == null) {
				send(exchange, 404, "application/json", "{\"title\":\"Not found\"}".getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith("/true")) {
				delivery.status = "DELIVERED";
				delivery.deliveryDate = Instant.now();
				send(exchange, 200, "application/json", delivery.view().toString().getBytes(StandardCharsets.UTF_8));
			} else {
				int page = Integer.parseInt(query.getOrDefault("page", "0"));
				JsonArray list = new JsonArray();
				java.util.Arrays.stream(delivery.documentIds).skip((long) page * PAGE_SIZE).limit(PAGE_SIZE)
						.forEach(documentId -> list.add(documents.get((int) documentId - 1).view()));
				send(exchange, 200, "application/json", list.toString().getBytes(StandardCharsets.UTF_8));
			}
			return;
		}
		Document document = null;
		if (path.startsWith("/api/v3/documents/") || path.startsWith("/api/documents/download/")) {
			String id = path.substring(path.lastIndexOf('/') + 1);
			document = documents.stream().filter(candidate -> candidate.username.equals(username) && String.valueOf(candidate.id).equals(id))
					.findFirst().orElse(null);
		}
		if (document == null) {
			send(exchange, 404, "application/json", "{\"title\":\"Not found\"}".getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/api/v3/documents/")) {
			send(exchange, 200, "application/json", document.description().toString().getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, "application/octet-stream", document.content);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new LinkedHashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] nameValue = pair.split("=", 2);
				query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
						nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private static final class Delivery {
		private final int id;
		private final String username;
		private final String identifier;
		private final String signature;
		private final Instant publicationDate;
		private final long[] documentIds;
		private String status = "UNDELIVERED";
		private Instant deliveryDate;

		private Delivery(int id, String username, String identifier, String signature, Instant publicationDate, long[] documentIds) {
			this.id = id;
			this.username = username;
			this.identifier = identifier;
			this.signature = signature;
			this.publicationDate = publicationDate;
			this.documentIds = documentIds;
		}

		private JsonObject view() {
			JsonObject view = new JsonObject();
			view.addProperty("id", id);
			view.addProperty("identifier", identifier);
			view.addProperty("signature", signature);
			view.addProperty("status", status);
			view.addProperty("publicationDate", publicationDate.toString());
			if (deliveryDate != null) {
				view.addProperty("deliveryDate", deliveryDate.toString());
			}
			return view;
		}
	}

	private static final class Document {
		private final long id;
		private final String username;
		private final String documentName;
		private final String fileName;
		private final String signature;
		private final String courtName;
		private final Instant publicationDate;
		private final byte[] content;

		private Document(long id, String username, String documentName, String fileName, String signature, String courtName,
				Instant publicationDate, byte[] content) {
			this.id = id;
			this.username = username;
			this.documentName = documentName;
			this.fileName = fileName;
			this.signature = signature;
			this.courtName = courtName;
			this.publicationDate = publicationDate;
			this.content = content;
		}

		private JsonObject view() {
			JsonObject view = new JsonObject();
			view.addProperty("id", id);
			view.addProperty("documentName", documentName);
			view.addProperty("fileName", fileName);
			view.addProperty("publicationDate", publicationDate.toString());
			view.addProperty("downloaded", false);
			return view;
		}

		private JsonObject description() {
			JsonObject description = view();
			description.addProperty("name", documentName);
			description.addProperty("signature", signature);
			description.addProperty("courtName", courtName);
			return description;
		}
	}
}
