// Stands in for the outside eVault document service (REST/JSON): a small local HTTP service on this machine with one account and documents of its own.
package com.valdador.pwfl.standin.evault;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@code POST /api/authorize/token} (customerGuid, userName, userPassword) gives an access token for
 * the account; the other calls need it as a Bearer token (else 401): {@code POST
 * /api/documentInfo/guidList} (classid, status) lists the GUIDs of the documents of the class in the
 * status, {@code GET /api/documentInfo/getDocument/{guid}} gives a document (file as Base64, its
 * attributes in one set), {@code POST /api/document/updateStatus} (GuidList of documentGuid,
 * status) moves documents to another status. Answers are {@code {"result", "message", "data"}}.
 */
public class EVaultServer implements AutoCloseable {

	private static final Gson GSON = new Gson();

	private final HttpServer server;
	private final String customerGuid;
	private final String userName;
	private final String password;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final Map<String, StoredDocument> documents = new LinkedHashMap<>();

	private static final class StoredDocument {
		final int classId;
		int status;
		final String fileName;
		final byte[] content;
		final Map<String, String> attributes;

		StoredDocument(int classId, int status, String fileName, byte[] content, Map<String, String> attributes) {
			this.classId = classId;
			this.status = status;
			this.fileName = fileName;
			this.content = content;
			this.attributes = new LinkedHashMap<>(attributes);
		}
	}

	private EVaultServer(String customerGuid, String userName, String password) throws IOException {
		this.customerGuid = customerGuid;
		this.userName = userName;
		this.password = password;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/api/", this::handle);
		server.start();
	}

	/** Starts the service on a free local port, with the one account it accepts. */
	public static EVaultServer start(String customerGuid, String userName, String password) throws IOException {
		return new EVaultServer(customerGuid, userName, password);
	}

	/** The address the eVault.ApiURL parameter takes (without a trailing slash). */
	public String getUrl() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	/** Stores a document of the class in the status; its GUID. */
	public synchronized String publish(int classId, int status, String fileName, byte[] content, Map<String, String> attributes) {
		String guid = UUID.randomUUID().toString();
		documents.put(guid, new StoredDocument(classId, status, fileName, content, attributes));
		return guid;
	}

	/** The status of the document, null if there is none of the GUID. */
	public synchronized Integer status(String guid) {
		StoredDocument document = documents.get(guid);
		return document == null ? null : document.status;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		JsonObject answer;
		int code = 200;
		synchronized (this) {
			if (path.equals("/api/authorize/token")) {
				answer = authorize(body(exchange));
			} else if (!authorized(exchange)) {
				answer = null;
				code = 401;
			} else if (path.equals("/api/documentInfo/guidList")) {
				answer = guidList(body(exchange));
			} else if (path.startsWith("/api/documentInfo/getDocument/")) {
				answer = document(path.substring("/api/documentInfo/getDocument/".length()));
			} else if (path.equals("/api/document/updateStatus")) {
				answer = updateStatus(body(exchange));
			} else {
				answer = null;
				code = 404;
			}
		}
		byte[] bytes = answer == null ? new byte[0] : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static JsonObject body(HttpExchange exchange) throws IOException {
		try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
			JsonObject body = GSON.fromJson(reader, JsonObject.class);
			return body == null ? new JsonObject() : body;
		}
	}

	private boolean authorized(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		return header != null && header.startsWith("Bearer ") && tokens.contains(header.substring("Bearer ".length()));
	}

	private static String text(JsonObject object, String name) {
		JsonElement element = object.get(name);
		return element == null || element.isJsonNull() ? null : element.getAsString();
	}

	private static JsonObject answer(boolean result, String message, JsonElement data) {
		JsonObject answer = new JsonObject();
		answer.addProperty("result", result);
		answer.addProperty("message", message);
		answer.add("data", data);
		return answer;
	}

	private JsonObject authorize(JsonObject request) {
		JsonObject data = new JsonObject();
		if (!customerGuid.equals(text(request, "customerGuid")) || !userName.equals(text(request, "userName"))
				|| !password.equals(text(request, "userPassword"))) {
			data.addProperty("errorDescription", "Invalid customer or user credentials");
			data.addProperty("actionCode", 1);
			return answer(false, "Authorization failed", data);
		}
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		data.addProperty("accessToken", token);
		data.addProperty("expiresIn", 3600);
		data.addProperty("actionCode", 0);
		return answer(true, "OK", data);
	}

	private JsonObject guidList(JsonObject request) {
		JsonElement classId = request.get("classid");
		JsonElement status = request.get("status");
		if (classId == null || classId.isJsonNull() || status == null || status.isJsonNull()) {
			return answer(false, "classid and status are required", new JsonArray());
		}
		JsonArray guids = new JsonArray();
		documents.forEach((guid, document) -> {
			if (document.classId == classId.getAsInt() && document.status == status.getAsInt()) {
				JsonObject entry = new JsonObject();
				entry.addProperty("documentGuid", guid);
				guids.add(entry);
			}
		});
		return answer(true, "OK", guids);
	}

	private JsonObject document(String guid) {
		StoredDocument document = documents.get(guid);
		if (document == null) {
			return answer(false, "Document " + guid + " not found", null);
		}
		JsonObject data = new JsonObject();
		data.addProperty("documentGuid", guid);
		data.addProperty("file", Base64.getEncoder().encodeToString(document.content));
		data.addProperty("originalFileName", document.fileName);
		data.addProperty("classId", document.classId);
		JsonArray attributes = new JsonArray();
		int id = 1;
		for (Map.Entry<String, String> attribute : document.attributes.entrySet()) {
			JsonObject entry = new JsonObject();
			entry.addProperty("id", id++);
			entry.addProperty("name", attribute.getKey());
			entry.addProperty("value", attribute.getValue());
			attributes.add(entry);
		}
		JsonObject set = new JsonObject();
		set.addProperty("setid", 1);
		set.add("attributes", attributes);
		JsonArray sets = new JsonArray();
		sets.add(set);
		data.add("sets", sets);
		return answer(true, "OK", data);
	}

	private JsonObject updateStatus(JsonObject request) {
		JsonArray results = new JsonArray();
		JsonElement list = request.get("GuidList");
		if (list != null && list.isJsonArray()) {
			for (JsonElement element : list.getAsJsonArray()) {
				JsonObject update = element.getAsJsonObject();
				String guid = text(update, "documentGuid");
				StoredDocument document = documents.get(guid);
				JsonObject result = new JsonObject();
				result.addProperty("guid", guid);
				if (document == null || update.get("status") == null || update.get("status").isJsonNull()) {
					result.addProperty("status", false);
					result.addProperty("messageError", document == null ? "Document not found" : "Status is required");
				} else {
					document.status = update.get("status").getAsInt();
					result.addProperty("status", true);
				}
				results.add(result);
			}
		}
		return answer(true, "OK", results);
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
