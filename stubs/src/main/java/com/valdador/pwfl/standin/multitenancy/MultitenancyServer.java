// Stands in for the outside multitenancy server that the multitenancy plugin administers: a small local HTTP service on this machine with its own clients, packages and received sync data.
package com.valdador.pwfl.standin.multitenancy;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server's API under {@code api/}: {@code authentication/defaultClient}, {@code authentication/login?userName&password&clientId}
 * (answers a session cookie; wrong credentials or client are answered 500), {@code authentication/logout}; every other call
 * needs the session cookie (else 401): {@code heartbeat}, {@code multitenancy/clients/*} (get, defaults, addchange, delete/{id},
 * synchronize/{id}, reference), {@code multitenancy/packages/*} (xpdls, load, get, outOfSync, unload, refresh, synchronize,
 * changeprocesspackage), {@code multitenancy/<kind>/sync} (the body is kept as received) and {@code multitenancy/file/upload}.
 * An unknown client, package or version is answered 404.
 */
public class MultitenancyServer implements AutoCloseable {

	private static final ObjectMapper JSON = new ObjectMapper();

	private final HttpServer server;
	private final String userName;
	private final String password;
	private final Set<String> sessions = ConcurrentHashMap.newKeySet();
	/** Clients by id: their JSON record. */
	private final Map<String, ObjectNode> clients = new LinkedHashMap<>();
	private String referenceClient;
	/** Package files offered for loading. */
	private final Set<String> xpdls = new TreeSet<>();
	/** Loaded packages: id to its versions. */
	private final Map<String, TreeSet<Long>> packages = new TreeMap<>();
	/** Per client, the package versions it has (after a synchronization). */
	private final Map<String, Map<String, Set<Long>>> clientPackages = new HashMap<>();
	private final Map<String, List<JsonNode>> received = new HashMap<>();

	private MultitenancyServer(String userName, String password, String defaultClient) throws IOException {
		this.userName = userName;
		this.password = password;
		ObjectNode client = JSON.createObjectNode().put("id", defaultClient).put("name", defaultClient);
		clients.put(defaultClient, client);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the service on a free local port, with one user and the default client. */
	public static MultitenancyServer start(String userName, String password, String defaultClient) throws IOException {
		return new MultitenancyServer(userName, password, defaultClient);
	}

	/** The server's base URL (ends with /). */
	public String getUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	/** Offers a package file for loading. */
	public synchronized void offerXpdl(String name) {
		xpdls.add(name);
	}

	/** The bodies received by {@code multitenancy/<kind>/sync} (kind e.g. users, rights; "file" for uploads). */
	public synchronized List<JsonNode> received(String kind) {
		return new ArrayList<>(received.getOrDefault(kind, List.of()));
	}

	/** The package versions the client has. */
	public synchronized Map<String, Set<Long>> clientPackages(String clientId) {
		return clientPackages.getOrDefault(clientId, Map.of());
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			byte[] body = exchange.getRequestBody().readAllBytes();
			synchronized (this) {
				answer(exchange, path, query, body);
			}
		} catch (RuntimeException e) {
			send(exchange, 400, e.toString());
		}
	}

	private void answer(HttpExchange exchange, String path, Map<String, String> query, byte[] body) throws IOException {
		String method = exchange.getRequestMethod();
		if (path.equals("api/authentication/defaultClient")) {
			send(exchange, 200, clients.keySet().iterator().next());
			return;
		}
		if (path.equals("api/authentication/login")) {
			if (!userName.equals(query.get("userName")) || !password.equals(query.get("password"))
					|| !clients.containsKey(query.get("clientId"))) {
				send(exchange, 500, "Login failed");
				return;
			}
			String session = UUID.randomUUID().toString();
			sessions.add(session);
			exchange.getResponseHeaders().add("Set-Cookie", "MTSESSION=" + session + "; Path=/; HttpOnly");
			send(exchange, 200, "OK");
			return;
		}
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		String session = cookie == null ? null : cookie.replaceFirst("^MTSESSION=", "");
		if (path.equals("api/authentication/logout")) {
			sessions.remove(session);
			send(exchange, 200, "");
			return;
		}
		if (session == null || !sessions.contains(session)) {
			send(exchange, 401, "No session");
			return;
		}
		if (path.equals("api/heartbeat")) {
			send(exchange, 200, "");
		} else if (path.startsWith("api/multitenancy/clients/")) {
			clients(exchange, method, path.substring("api/multitenancy/clients/".length()), body);
		} else if (path.startsWith("api/multitenancy/packages/")) {
			packages(exchange, path.substring("api/multitenancy/packages/".length()), query);
		} else if (path.equals("api/multitenancy/file/upload") && method.equals("POST")) {
			received.computeIfAbsent("file", k -> new ArrayList<>())
					.add(JSON.getNodeFactory().textNode(new String(body, StandardCharsets.UTF_8)));
			send(exchange, 200, "");
		} else if (path.matches("api/multitenancy/\\w+/sync") && method.equals("POST")) {
			received.computeIfAbsent(path.split("/")[2], k -> new ArrayList<>()).add(JSON.readTree(body));
			send(exchange, 200, "");
		} else {
			send(exchange, 404, "Not found");
		}
	}

	private void clients(HttpExchange exchange, String method, String call, byte[] body) throws IOException {
		if (call.equals("get")) {
			json(exchange, JSON.createArrayNode().addAll(clients.values()));
		} else if (call.equals("defaults")) {
			json(exchange, clients.values().iterator().next());
		} else if (call.equals("addchange") && method.equals("POST")) {
			ObjectNode client = (ObjectNode) JSON.readTree(body);
			clients.put(client.path("id").asText(), client);
			send(exchange, 200, "");
		} else if (call.equals("reference") && method.equals("POST")) {
			String clientId = JSON.readTree(body).path("clientId").asText(null);
			if (!clients.containsKey(clientId)) {
				send(exchange, 404, "Unknown client");
				return;
			}
			referenceClient = clientId;
			send(exchange, 200, "");
		} else if (call.equals("reference")) {
			json(exchange, JSON.createObjectNode().put("clientId", referenceClient));
		} else if (call.startsWith("delete/") && method.equals("DELETE")) {
			send(exchange, clients.remove(call.substring(7)) == null ? 404 : 200, "");
		} else if (call.startsWith("synchronize/") && method.equals("POST")) {
			String clientId = call.substring(12);
			if (!clients.containsKey(clientId)) {
				send(exchange, 404, "Unknown client");
				return;
			}
			synchronize(clientId);
			send(exchange, 200, "");
		} else {
			send(exchange, 404, "Not found");
		}
	}

	private void packages(HttpExchange exchange, String call, Map<String, String> query) throws IOException {
		switch (call) {
		case "xpdls":
			json(exchange, JSON.valueToTree(xpdls));
			return;
		case "load":
			String name = query.get("name");
			if (!xpdls.contains(name)) {
				send(exchange, 404, "Unknown package file");
				return;
			}
			TreeSet<Long> versions = packages.computeIfAbsent(name.replaceFirst("\\.xpdl$", ""), id -> new TreeSet<>());
			versions.add(versions.isEmpty() ? 1L : versions.last() + 1);
			send(exchange, 200, "");
			return;
		case "get":
			ArrayNode tree = JSON.createArrayNode();
			packages.forEach((id, packageVersions) -> tree.add(packageNode(id, packageVersions)));
			json(exchange, tree);
			return;
		case "outOfSync":
			ArrayNode outOfSync = JSON.createArrayNode();
			for (String clientId : clients.keySet()) {
				ArrayNode missing = JSON.createArrayNode();
				packages.forEach((id, packageVersions) -> {
					Set<Long> has = clientPackages(clientId).getOrDefault(id, Set.of());
					TreeSet<Long> lacking = new TreeSet<>(packageVersions);
					lacking.removeAll(has);
					if (!lacking.isEmpty()) {
						missing.add(packageNode(id, lacking).put("missing", has.isEmpty()));
					}
				});
				if (missing.size() > 0) {
					outOfSync.add(JSON.createObjectNode().put("clientId", clientId).put("text", clientId).put("leaf", false)
							.set("children", missing));
				}
			}
			json(exchange, outOfSync);
			return;
		case "unload":
			Long version = Long.valueOf(query.get("version"));
			TreeSet<Long> loaded = packages.get(query.get("id"));
			boolean removed = loaded != null && loaded.remove(version);
			if (loaded != null && loaded.isEmpty()) {
				packages.remove(query.get("id"));
			}
			json(exchange, JSON.createObjectNode().put("success", removed)
					.put("message", removed ? "Package unloaded." : "No such package version."));
			return;
		case "refresh":
			send(exchange, packages.containsKey(query.get("id")) ? 200 : 404, "");
			return;
		case "synchronize":
			for (String clientId : clients.keySet()) {
				synchronize(clientId);
			}
			send(exchange, 200, "");
			return;
		case "changeprocesspackage":
			TreeSet<Long> known = packages.get(query.get("packageId"));
			boolean exists = known != null && known.contains(Long.valueOf(query.get("sourcePackageVersion")))
					&& known.contains(Long.valueOf(query.get("targetPackageVersion")));
			send(exchange, exists ? 200 : 404, "");
			return;
		default:
			send(exchange, 404, "Not found");
		}
	}

	private ObjectNode packageNode(String id, Set<Long> versions) {
		ArrayNode children = JSON.createArrayNode();
		for (Long version : versions) {
			children.add(JSON.createObjectNode().put("packageId", id).put("version", version).put("text", id + " " + version)
					.put("leaf", true));
		}
		ObjectNode node = JSON.createObjectNode().put("packageId", id).put("text", id).put("leaf", false);
		node.set("children", children);
		return node;
	}

	private void synchronize(String clientId) {
		Map<String, Set<Long>> has = clientPackages.computeIfAbsent(clientId, id -> new HashMap<>());
		packages.forEach((id, versions) -> has.computeIfAbsent(id, p -> new TreeSet<>()).addAll(versions));
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> values = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	private static void json(HttpExchange exchange, JsonNode value) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		write(exchange, 200, JSON.writeValueAsBytes(value));
	}

	private static void send(HttpExchange exchange, int status, String text) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		write(exchange, status, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void write(HttpExchange exchange, int status, byte[] bytes) throws IOException {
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
