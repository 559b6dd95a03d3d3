// Stands in for the outside Autenti e-signature service (its REST API of tokens and document processes): a small local HTTP service on this machine with documents of its own.
package com.valdador.pwfl.standin.autenti;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * {@code POST /auth/token} gives a bearer token to a registered client (its id and secret); every other call needs
 * one. {@code POST /document-processes} creates a draft process of the parties, {@code .../files} adds a source file
 * (multipart {@code fileMeta}, {@code file}), {@code .../actions} takes the action the X-ASSERTION header selects:
 * DOCUMENT_SENT (a draft goes to its parties), DOCUMENT_WITHDRAWAL and DOCUMENT_REMINDER_SENT (of a process being
 * signed; the reminder asks in a second challenge which parties to remind). Without a selection the answer is 403
 * with a challenge (x-challenge, Base64 JSON) listing the actions. {@code GET} gives the process, its files and a
 * file's content. The parties act through {@link #sign} and {@link #reject}.
 */
public class AutentiServer implements AutoCloseable {

	private static final String ACTION_SELECTION = "CHALLENGE_CLASSIFIER-UNIQUE_TYPE:ACTION_SELECTION";
	private static final String PARTY_SELECTION = "CHALLENGE_CLASSIFIER-UNIQUE_TYPE:DOCUMENT_REMINDER_PARTY_SELECTION";
	private static final String SENT = "EVENT_CLASSIFIER-UNIQUE_TYPE:DOCUMENT_SENT";
	private static final String REMINDER = "EVENT_CLASSIFIER-UNIQUE_TYPE:DOCUMENT_REMINDER_SENT";
	private static final String WITHDRAWAL = "EVENT_CLASSIFIER-UNIQUE_TYPE:DOCUMENT_WITHDRAWAL";
	private static final Pattern PATH = Pattern.compile("/document-processes(?:/([^/]+)(?:/(files|actions)(?:/([^/]+)(/content)?)?)?)?");

	private final Gson gson = new Gson();
	private final HttpServer server;
	private final Map<String, String> clients = new LinkedHashMap<>();
	private final List<String> tokens = new ArrayList<>();
	private final Map<String, JsonObject> documents = new LinkedHashMap<>();
	private final Map<String, byte[]> contents = new LinkedHashMap<>();
	private final Map<String, List<String>> reminders = new LinkedHashMap<>();

	private AutentiServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the service on a free local port. */
	public static AutentiServer start() throws IOException {
		return new AutentiServer();
	}

	/** The API address (no trailing /). */
	public String getUrl() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	/** Registers a client that may get tokens. */
	public synchronized void client(String clientId, String clientSecret) {
		clients.put(clientId, clientSecret);
	}

	/** The process of the id as the service shows it (null when there is none). */
	public synchronized JsonObject document(String id) {
		return documents.get(id);
	}

	/** The e-mail addresses reminded of the process, in order. */
	public synchronized List<String> reminded(String id) {
		return new ArrayList<>(reminders.getOrDefault(id, new ArrayList<>()));
	}

	/**
	 * The party of the e-mail address signs the process; once every party has signed it is COMPLETED, with a
	 * signed content file (the first source file's content).
	 */
	public synchronized void sign(String id, String email) {
		JsonObject document = documents.get(id);
		party(document, email).addProperty("participationStatus", "SIGNED");
		boolean all = true;
		for (JsonElement party : document.getAsJsonArray("parties")) {
			all &= "SIGNED".equals(party.getAsJsonObject().get("participationStatus").getAsString());
		}
		if (all) {
			document.addProperty("status", "COMPLETED");
			JsonObject source = document.getAsJsonArray("files").get(0).getAsJsonObject();
			JsonObject signed = file("signed_" + source.get("filename").getAsString(), "SIGNED_CONTENT_FILE", "application/pdf");
			contents.put(signed.get("id").getAsString(), contents.get(source.get("id").getAsString()));
			document.getAsJsonArray("files").add(signed);
		}
	}

	/** The party of the e-mail address rejects the process with the comment: it is REJECTED. */
	public synchronized void reject(String id, String email, String comment) {
		JsonObject document = documents.get(id);
		JsonObject party = party(document, email);
		party.addProperty("participationStatus", "REJECTED");
		JsonObject event = new JsonObject();
		event.addProperty("eventType", "EVENT_CLASSIFIER-UNIQUE_TYPE:SIGNATURE_REJECTION");
		JsonObject attributes = new JsonObject();
		attributes.addProperty("comment", comment);
		event.add("attributes", attributes);
		party.getAsJsonArray("events").add(event);
		document.addProperty("status", "REJECTED");
	}

	private static JsonObject party(JsonObject document, String email) {
		for (JsonElement party : document.getAsJsonArray("parties")) {
			JsonObject contact = party.getAsJsonObject().getAsJsonObject("party").getAsJsonArray("contacts").get(0).getAsJsonObject();
			if (email.equals(contact.getAsJsonObject("attributes").get("email").getAsString())) {
				return party.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException("No party " + email);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			synchronized (this) {
				route(exchange);
			}
		} catch (RuntimeException e) {
			problem(exchange, 400, "Bad request", String.valueOf(e.getMessage()));
		} finally {
			exchange.close();
		}
	}

	private void route(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (path.equals("/auth/token") && "POST".equals(exchange.getRequestMethod())) {
			JsonObject request = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
			String clientId = text(request, "client_id");
			if (clientId == null || !clients.containsKey(clientId) || !clients.get(clientId).equals(text(request, "client_secret"))) {
				problem(exchange, 401, "Unauthorized", "Invalid client credentials");
				return;
			}
			String token = UUID.randomUUID().toString();
			tokens.add(token);
			JsonObject answer = new JsonObject();
			answer.addProperty("access_token", token);
			answer.addProperty("token_type", "Bearer");
			json(exchange, 200, answer);
			return;
		}
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization == null || !authorization.startsWith("Bearer ") || !tokens.contains(authorization.substring(7))) {
			problem(exchange, 401, "Unauthorized", "Missing or invalid token");
			return;
		}
		Matcher matcher = PATH.matcher(path);
		if (!matcher.matches()) {
			problem(exchange, 404, "Not found", path);
			return;
		}
		String id = matcher.group(1);
		if (id == null) {
			json(exchange, 201, create(gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class)));
			return;
		}
		JsonObject document = documents.get(id);
		if (document == null) {
			problem(exchange, 404, "Not found", "No document process " + id);
			return;
		}
		if (matcher.group(2) == null) {
			json(exchange, 200, document);
		} else if (matcher.group(2).equals("actions")) {
			action(exchange, document);
		} else if (matcher.group(3) == null && "POST".equals(exchange.getRequestMethod())) {
			json(exchange, 201, upload(exchange, document, body));
		} else if (matcher.group(3) == null) {
			json(exchange, 200, document.getAsJsonArray("files"));
		} else if (contents.containsKey(matcher.group(3))) {
			byte[] content = contents.get(matcher.group(3));
			exchange.sendResponseHeaders(200, content.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(content);
			}
		} else {
			problem(exchange, 404, "Not found", "No file " + matcher.group(3));
		}
	}

	private JsonObject create(JsonObject request) {
		JsonObject document = request.deepCopy();
		String id = UUID.randomUUID().toString();
		document.addProperty("id", id);
		document.addProperty("status", "DRAFT");
		document.add("files", new JsonArray());
		for (JsonElement party : document.getAsJsonArray("parties")) {
			party.getAsJsonObject().addProperty("participationStatus", "NONE");
			party.getAsJsonObject().add("events", new JsonArray());
		}
		documents.put(id, document);
		JsonObject answer = new JsonObject();
		answer.addProperty("id", id);
		return answer;
	}

	private JsonObject upload(HttpExchange exchange, JsonObject document, byte[] body) {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
		JsonObject meta = null;
		byte[] content = null;
		for (byte[] part : parts(body, boundary)) {
			String text = new String(part, StandardCharsets.ISO_8859_1);
			int split = text.indexOf("\r\n\r\n");
			String headers = text.substring(0, split);
			byte[] value = java.util.Arrays.copyOfRange(part, split + 4, part.length);
			if (headers.contains("name=\"fileMeta\"")) {
				meta = gson.fromJson(new String(value, StandardCharsets.UTF_8), JsonObject.class);
			} else if (headers.contains("name=\"file\"")) {
				content = value;
			}
		}
		if (meta == null || content == null) {
			throw new IllegalArgumentException("fileMeta and file are required");
		}
		JsonObject file = file(text(meta, "filename"), text(meta, "filePurpose"), text(meta, "mimeType"));
		contents.put(file.get("id").getAsString(), content);
		document.getAsJsonArray("files").add(file);
		return file;
	}

	private static JsonObject file(String name, String purpose, String mimeType) {
		JsonObject file = new JsonObject();
		file.addProperty("id", UUID.randomUUID().toString());
		file.addProperty("filename", name);
		file.addProperty("filePurpose", purpose);
		file.addProperty("mimeType", mimeType);
		return file;
	}

	/** The parts of a multipart body, each its headers, an empty line and its content. */
	private static List<byte[]> parts(byte[] body, String boundary) {
		List<byte[]> parts = new ArrayList<>();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int from = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, from);
			if (next < 0) {
				break;
			}
			parts.add(java.util.Arrays.copyOfRange(body, from, next - 2));
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private void action(HttpExchange exchange, JsonObject document) throws IOException {
		List<String> assertions = exchange.getRequestHeaders().getOrDefault("X-ASSERTION", new ArrayList<>());
		String status = document.get("status").getAsString();
		if (assertions.isEmpty()) {
			challenge(exchange, ACTION_SELECTION, "single", actions(status));
			return;
		}
		String selected = selected(assertions.get(0)).get(0);
		if (!"AVAILABLE".equals(actions(status).get(selected))) {
			problem(exchange, 403, "Action not available", selected + " is not available for a document in status " + status);
			return;
		}
		if (selected.equals(SENT)) {
			document.addProperty("status", "PROCESSING");
		} else if (selected.equals(WITHDRAWAL)) {
			document.addProperty("status", "WITHDRAWN");
		} else if (assertions.size() < 2) {
			Map<String, String> parties = new LinkedHashMap<>();
			for (JsonElement party : document.getAsJsonArray("parties")) {
				String email = party.getAsJsonObject().getAsJsonObject("party").getAsJsonArray("contacts").get(0).getAsJsonObject()
						.getAsJsonObject("attributes").get("email").getAsString();
				parties.put(email, "SIGNED".equals(party.getAsJsonObject().get("participationStatus").getAsString()) ? "UNAVAILABLE" : "AVAILABLE");
			}
			challenge(exchange, PARTY_SELECTION, "multi", parties);
			return;
		} else {
			reminders.computeIfAbsent(document.get("id").getAsString(), key -> new ArrayList<>()).addAll(selected(assertions.get(1)));
		}
		json(exchange, 200, new JsonObject());
	}

	/** The actions of a process in the status, each AVAILABLE or UNAVAILABLE. */
	private static Map<String, String> actions(String status) {
		Map<String, String> actions = new LinkedHashMap<>();
		actions.put(SENT, "DRAFT".equals(status) ? "AVAILABLE" : "UNAVAILABLE");
		actions.put(REMINDER, "PROCESSING".equals(status) ? "AVAILABLE" : "UNAVAILABLE");
		actions.put(WITHDRAWAL, "PROCESSING".equals(status) ? "AVAILABLE" : "UNAVAILABLE");
		return actions;
	}

	private List<String> selected(String assertion) {
		JsonObject json = gson.fromJson(new String(Base64.getDecoder().decode(assertion), StandardCharsets.UTF_8), JsonObject.class);
		List<String> selected = new ArrayList<>();
		json.getAsJsonObject("attributes").getAsJsonArray("selectedIds").forEach(id -> selected.add(id.getAsString()));
		return selected;
	}

	private void challenge(HttpExchange exchange, String classifier, String mode, Map<String, String> options) throws IOException {
		JsonObject challenge = new JsonObject();
		JsonArray classifiers = new JsonArray();
		classifiers.add(classifier);
		challenge.add("classifiers", classifiers);
		JsonObject attributes = new JsonObject();
		attributes.addProperty("mode", mode);
		JsonArray list = new JsonArray();
		options.forEach((id, availability) -> {
			JsonObject option = new JsonObject();
			option.addProperty("id", id);
			option.addProperty("availability", availability);
			list.add(option);
		});
		attributes.add("options", list);
		challenge.add("attributes", attributes);
		exchange.getResponseHeaders().set("x-challenge",
				Base64.getEncoder().encodeToString(gson.toJson(challenge).getBytes(StandardCharsets.UTF_8)));
		problem(exchange, 403, "Challenge", "A selection is required");
	}

	private void problem(HttpExchange exchange, int status, String title, String detail) throws IOException {
		JsonObject problem = new JsonObject();
		problem.addProperty("title", title);
		problem.addProperty("detail", detail);
		problem.addProperty("status", status);
		json(exchange, status, problem);
	}

	private void json(HttpExchange exchange, int status, JsonElement body) throws IOException {
		byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String text(JsonObject json, String name) {
		return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
