// Stands in for Google's APIs that the Google Cloud plugin calls (the OAuth 2.0 token endpoint of service accounts, Drive v3 files): a small local HTTPS service on this machine, reached through the JVM's HTTPS proxy settings.
package com.valdador.pwfl.standin.google;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;
import com.valdador.pwfl.standin.LocalHttps;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle.asn1.x509.GeneralName;

/**
 * Hosts *.googleapis.com over HTTPS with a certificate of its own. It is an HTTPS proxy: a CONNECT
 * to a googleapis.com host reaches the local service, any other host is tunnelled through as it is.
 * {@link #install()} points the JVM at it ({@code https.proxyHost}, {@code https.proxyPort}) and
 * makes HTTPS connections trust its certificate besides the usual ones.
 * <ul>
 * <li>{@code POST /token}: a service account's signed JWT (jwt-bearer grant) for an access token;
 * the account must be one made by {@link #serviceAccount(String)}.</li>
 * <li>Drive v3, with a valid access token: {@code GET /drive/v3/files} (q with name, mimeType,
 * parents, =, !=, contains, in, and, or, not, parentheses; pageSize; sorted by name),
 * {@code GET /drive/v3/files/{id}} (metadata, or the content with alt=media),
 * {@code GET /drive/v3/files/{id}/export} (Google documents, as the mimeType asked for), resumable
 * uploads to {@code /upload/drive/v3/files/{id}} (PATCH: new content and metadata). Errors are
 * answered as Google does: {"error": {"code", "message", "errors"}}.</li>
 * </ul>
 */
public class GoogleApisServer implements AutoCloseable {

	private static final ObjectMapper JSON = new ObjectMapper();
	private static final String GOOGLE_APPS = "application/vnd.google-apps.";

	private final KeyPair serverKey;
	private final X509Certificate certificate;
	private final HttpsServer https;
	private final ServerSocket proxy;
	private final ExecutorService threads = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "google-apis");
		thread.setDaemon(true);
		return thread;
	});

	private final Map<String, PublicKey> accounts = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, DriveFile> files = new LinkedHashMap<>();
	private final Map<String, Upload> uploads = new HashMap<>();

	private String previousProxyHost;
	private String previousProxyPort;
	private SSLSocketFactory previousSocketFactory;

	private GoogleApisServer() throws Exception {
		serverKey = LocalHttps.key();
		certificate = LocalHttps.certificate(serverKey, "*.googleapis.com", new GeneralName(GeneralName.dNSName, "*.googleapis.com"),
				new GeneralName(GeneralName.dNSName, "googleapis.com"));
		https = LocalHttps.server(serverKey, certificate);
		https.createContext("/", this::handle);
		https.setExecutor(threads);
		https.start();
		proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		threads.execute(this::accept);
	}

	/** Starts the service and its proxy on free local ports. */
	public static GoogleApisServer start() throws Exception {
		return new GoogleApisServer();
	}

	public int getProxyPort() {
		return proxy.getLocalPort();
	}

	/** Points the JVM's HTTPS connections at the proxy and makes them trust the service's certificate. */
	public synchronized void install() throws Exception {
		previousProxyHost = System.getProperty("https.proxyHost");
		previousProxyPort = System.getProperty("https.proxyPort");
		previousSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		X509TrustManager usual = (X509TrustManager) factory.getTrustManagers()[0];
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, new TrustManager[] { new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				usual.checkClientTrusted(chain, authType);
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				if (chain.length == 0 || !chain[0].equals(certificate)) {
					usual.checkServerTrusted(chain, authType);
				}
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return usual.getAcceptedIssuers();
			}
		} }, null);
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		System.setProperty("https.proxyHost", "localhost");
		System.setProperty("https.proxyPort", String.valueOf(getProxyPort()));
	}

	/**
	 * A new service account: its credentials file (the JSON key Google hands out), whose token_uri
	 * is Google's token endpoint.
	 */
	public synchronized String serviceAccount(String clientEmail) throws Exception {
		KeyPair key = LocalHttps.key();
		accounts.put(clientEmail, key.getPublic());
		ObjectNode json = JSON.createObjectNode();
		json.put("type", "service_account");
		json.put("project_id", "local");
		json.put("private_key_id", UUID.randomUUID().toString());
		json.put("private_key", "-----BEGIN PRIVATE KEY-----\n"
				+ Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(key.getPrivate().getEncoded())
				+ "\n-----END PRIVATE KEY-----\n");
		json.put("client_email", clientEmail);
		json.put("client_id", String.valueOf(accounts.size()));
		json.put("token_uri", "https://oauth2.googleapis.com/token");
		return JSON.writeValueAsString(json);
	}

	/** Puts a file on the drive; its id. */
	public synchronized String addFile(String name, String mimeType, byte[] content, String... parents) {
		String id = UUID.randomUUID().toString().replace("-", "");
		files.put(id, new DriveFile(id, name, mimeType, List.of(parents), content));
		return id;
	}

	/** The file's content, null when the drive has no such file. */
	public synchronized byte[] content(String id) {
		DriveFile file = files.get(id);
		return file == null ? null : file.content;
	}

	@Override
	public synchronized void close() throws IOException {
		if (previousSocketFactory != null) {
			HttpsURLConnection.setDefaultSSLSocketFactory(previousSocketFactory);
			restore("https.proxyHost", previousProxyHost);
			restore("https.proxyPort", previousProxyPort);
			previousSocketFactory = null;
		}
		proxy.close();
		https.stop(0);
		threads.shutdownNow();
	}

	private static void restore(String property, String value) {
		if (value == null) {
			System.clearProperty(property);
		} else {
			System.setProperty(property, value);
		}
	}

	// ---- the proxy

	private void accept() {
		while (!proxy.isClosed()) {
			try {
				Socket client = proxy.accept();
				threads.execute(() -> tunnel(client));
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void tunnel(Socket client) {
		try (client) {
			InputStream in = client.getInputStream();
			String head = readHead(in);
			String[] request = head.split("\r\n")[0].split(" ");
			OutputStream out = client.getOutputStream();
			if (request.length < 2 || !request[0].equals("CONNECT")) {
				out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			String host = request[1].substring(0, request[1].lastIndexOf(':'));
			int port = Integer.parseInt(request[1].substring(request[1].lastIndexOf(':') + 1));
			try (Socket target = host.equals("googleapis.com") || host.endsWith(".googleapis.com")
					? new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())
					: new Socket(host, port)) {
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				threads.execute(() -> pipe(target, client));
				pipe(client, target);
			}
		} catch (IOException e) {
			// the connection ended
		}
	}

	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			head.write(b);
			String text = head.toString(StandardCharsets.US_ASCII);
			if (text.endsWith("\r\n\r\n")) {
				return text;
			}
		}
		throw new IOException("Incomplete request");
	}

	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// one side closed
		}
	}

	// ---- the APIs

	private void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			byte[] body = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
					? new GZIPInputStream(exchange.getRequestBody()).readAllBytes()
					: exchange.getRequestBody().readAllBytes();
			if (path.equals("/token")) {
				token(exchange, query(new String(body, StandardCharsets.UTF_8)));
				return;
			}
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			synchronized (this) {
				if (authorization == null || !tokens.containsKey(authorization.replaceFirst("^Bearer ", ""))) {
					error(exchange, 401, "Request had invalid authentication credentials.", "authError");
					return;
				}
			}
			String method = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
			method = method != null ? method : exchange.getRequestMethod();
			if (path.equals("/drive/v3/files") && method.equals("GET")) {
				list(exchange, query);
			} else if (path.startsWith("/drive/v3/files/") && method.equals("GET")) {
				String[] parts = path.substring("/drive/v3/files/".length()).split("/");
				DriveFile file = file(exchange, parts[0]);
				if (file == null) {
					return;
				}
				if (parts.length > 1 && parts[1].equals("export")) {
					export(exchange, file, query.get("mimeType"));
				} else if ("media".equals(query.get("alt"))) {
					if (file.mimeType.startsWith(GOOGLE_APPS)) {
						error(exchange, 403, "Only files with binary content can be downloaded. Use Export with Docs Editors files.",
								"fileNotDownloadable");
					} else {
						send(exchange, 200, file.mimeType, file.content);
					}
				} else {
					sendJson(exchange, 200, metadata(file));
				}
			} else if (path.startsWith("/upload/drive/v3/files/") && query.containsKey("upload_id")) {
				upload(exchange, query.get("upload_id"), body);
			} else if (path.startsWith("/upload/drive/v3/files/") && method.equals("PATCH")) {
				DriveFile file = file(exchange, path.substring("/upload/drive/v3/files/".length()));
				if (file == null) {
					return;
				}
				String uploadId = UUID.randomUUID().toString();
				synchronized (this) {
					uploads.put(uploadId, new Upload(file, body.length == 0 ? null : JSON.readTree(body)));
				}
				exchange.getResponseHeaders().set("Location", "https://www.googleapis.com" + path + "?uploadType=resumable&upload_id=" + uploadId);
				send(exchange, 200, "application/json", new byte[0]);
			} else {
				error(exchange, 404, "Not Found", "notFound");
			}
		} catch (RuntimeException e) {
			error(exchange, 500, String.valueOf(e.getMessage()), "backendError");
		}
	}

	/** The jwt-bearer grant: the assertion must be signed by the account it names (iss) and not expired. */
	private void token(HttpExchange exchange, Map<String, String> form) throws IOException {
		String[] jwt = String.valueOf(form.get("assertion")).split("\\.");
		if (!"urn:ietf:params:oauth:grant-type:jwt-bearer".equals(form.get("grant_type")) || jwt.length != 3) {
			tokenError(exchange, "unsupported_grant_type", "Invalid grant_type or assertion");
			return;
		}
		JsonNode claims = JSON.readTree(Base64.getUrlDecoder().decode(jwt[1]));
		PublicKey key;
		synchronized (this) {
			key = accounts.get(claims.path("iss").asText());
		}
		boolean valid;
		try {
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initVerify(key);
			signature.update((jwt[0] + "." + jwt[1]).getBytes(StandardCharsets.US_ASCII));
			valid = key != null && signature.verify(Base64.getUrlDecoder().decode(jwt[2]));
		} catch (Exception e) {
			valid = false;
		}
		if (!valid) {
			tokenError(exchange, "invalid_grant", "Invalid JWT Signature.");
		} else if (claims.path("exp").asLong() < Instant.now().getEpochSecond()) {
			tokenError(exchange, "invalid_grant", "Invalid JWT: Token must be a short-lived token and in a reasonable timeframe.");
		} else {
			String token = UUID.randomUUID().toString();
			synchronized (this) {
				tokens.put(token, claims.path("iss").asText());
			}
			ObjectNode answer = JSON.createObjectNode();
			answer.put("access_token", token);
			answer.put("expires_in", 3599);
			answer.put("token_type", "Bearer");
			sendJson(exchange, 200, answer);
		}
	}

	private void tokenError(HttpExchange exchange, String error, String description) throws IOException {
		ObjectNode answer = JSON.createObjectNode();
		answer.put("error", error);
		answer.put("error_description", description);
		sendJson(exchange, 400, answer);
	}

	private void list(HttpExchange exchange, Map<String, String> query) throws IOException {
		Predicate<DriveFile> filter;
		try {
			filter = query.containsKey("q") ? new Query(query.get("q")).parse() : file -> true;
		} catch (IllegalArgumentException e) {
			error(exchange, 400, "Invalid Value", "invalid");
			return;
		}
		int pageSize = Integer.parseInt(query.getOrDefault("pageSize", "100"));
		ArrayNode found = JSON.createArrayNode();
		synchronized (this) {
			files.values().stream().filter(filter).sorted(Comparator.comparing(file -> file.name)).limit(pageSize)
					.forEach(file -> found.add(metadata(file)));
		}
		ObjectNode answer = JSON.createObjectNode();
		answer.put("kind", "drive#fileList");
		answer.set("files", found);
		sendJson(exchange, 200, answer);
	}

	private void export(HttpExchange exchange, DriveFile file, String mimeType) throws IOException {
		if (!file.mimeType.startsWith(GOOGLE_APPS)) {
			error(exchange, 403, "Export only supports Docs Editors files.", "fileNotExportable");
		} else if (mimeType == null) {
			error(exchange, 400, "Required parameter: mimeType", "required");
		} else {
			send(exchange, 200, mimeType, file.content);
		}
	}

	/** One PUT with the whole content, or several with Content-Range; the last one answers the file. */
	private void upload(HttpExchange exchange, String uploadId, byte[] body) throws IOException {
		Upload upload;
		synchronized (this) {
			upload = uploads.get(uploadId);
		}
		if (upload == null) {
			error(exchange, 404, "Upload not found", "notFound");
			return;
		}
		upload.content.write(body);
		String range = exchange.getRequestHeaders().getFirst("Content-Range");
		String total = range == null ? null : range.substring(range.lastIndexOf('/') + 1);
		if (total != null && !total.equals("*") && Long.parseLong(total) > upload.content.size()) {
			exchange.getResponseHeaders().set("Range", "bytes=0-" + (upload.content.size() - 1));
			send(exchange, 308, "text/plain", new byte[0]);
			return;
		}
		synchronized (this) {
			uploads.remove(uploadId);
			upload.file.content = upload.content.toByteArray();
			upload.file.modifiedTime = Instant.now();
			if (upload.metadata != null && upload.metadata.hasNonNull("name")) {
				upload.file.name = upload.metadata.get("name").asText();
			}
		}
		sendJson(exchange, 200, metadata(upload.file));
	}

	private DriveFile file(HttpExchange exchange, String id) throws IOException {
		synchronized (this) {
			DriveFile file = files.get(id);
			if (file != null) {
				return file;
			}
		}
		error(exchange, 404, "File not found: " + id + ".", "notFound");
		return null;
	}

	private static ObjectNode metadata(DriveFile file) {
		ObjectNode json = JSON.createObjectNode();
		json.put("kind", "drive#file");
		json.put("id", file.id);
		json.put("name", file.name);
		json.put("mimeType", file.mimeType);
		ArrayNode parents = json.putArray("parents");
		file.parents.forEach(parents::add);
		json.put("modifiedTime", file.modifiedTime.toString());
		return json;
	}

	private static void error(HttpExchange exchange, int code, String message, String reason) throws IOException {
		ObjectNode json = JSON.createObjectNode();
		ObjectNode error = json.putObject("error");
		error.put("code", code);
		error.put("message", message);
		ObjectNode detail = error.putArray("errors").addObject();
		detail.put("message", message);
		detail.put("domain", "global");
		detail.put("reason", reason);
		sendJson(exchange, code, json);
	}

	private static void sendJson(HttpExchange exchange, int code, JsonNode json) throws IOException {
		send(exchange, code, "application/json; charset=UTF-8", JSON.writeValueAsBytes(json));
	}

	private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			exchange.getResponseBody().write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> values = new HashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int equals = pair.indexOf('=');
				String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
				values.put(name, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	private static class DriveFile {
		private final String id;
		private final List<String> parents;
		private final String mimeType;
		private String name;
		private byte[] content;
		private Instant modifiedTime = Instant.now();

		DriveFile(String id, String name, String mimeType, List<String> parents, byte[] content) {
			this.id = id;
			this.name = name;
			this.mimeType = mimeType;
			this.parents = parents;
			this.content = content;
		}
	}

	private static class Upload {
		private final DriveFile file;
		private final JsonNode metadata;
		private final ByteArrayOutputStream content = new ByteArrayOutputStream();

		Upload(DriveFile file, JsonNode metadata) {
			this.file = file;
			this.metadata = metadata;
		}
	}

	/**
	 * The Drive search language, as far as files of this drive have it: name and mimeType with =,
	 * != and contains (names: case-insensitive), 'id' in parents, and/or/not and parentheses.
	 */
	private static class Query {
		private final List<String> tokens = new ArrayList<>();
		private int position;

		Query(String text) {
			int i = 0;
			while (i < text.length()) {
				char c = text.charAt(i);
				if (Character.isWhitespace(c)) {
					i++;
				} else if (c == '\'') {
					StringBuilder literal = new StringBuilder("'");
					for (i++; i < text.length() && text.charAt(i) != '\''; i++) {
						literal.append(text.charAt(i) == '\\' && i + 1 < text.length() ? text.charAt(++i) : text.charAt(i));
					}
					if (i >= text.length()) {
						throw new IllegalArgumentException("Unterminated literal");
					}
					tokens.add(literal.toString());
					i++;
				} else if (c == '(' || c == ')' || c == '=') {
					tokens.add(String.valueOf(c));
					i++;
				} else if (c == '!' && text.startsWith("!=", i)) {
					tokens.add("!=");
					i += 2;
				} else {
					int start = i;
					while (i < text.length() && !Character.isWhitespace(text.charAt(i)) && "()=!'".indexOf(text.charAt(i)) < 0) {
						i++;
					}
					tokens.add(text.substring(start, i));
				}
			}
		}

		Predicate<DriveFile> parse() {
			Predicate<DriveFile> predicate = or();
			if (position != tokens.size()) {
				throw new IllegalArgumentException("Unexpected " + tokens.get(position));
			}
			return predicate;
		}

		private Predicate<DriveFile> or() {
			Predicate<DriveFile> predicate = and();
			while (accept("or")) {
				predicate = predicate.or(and());
			}
			return predicate;
		}

		private Predicate<DriveFile> and() {
			Predicate<DriveFile> predicate = not();
			while (accept("and")) {
				predicate = predicate.and(not());
			}
			return predicate;
		}

		private Predicate<DriveFile> not() {
			if (accept("not")) {
				return not().negate();
			}
			if (accept("(")) {
				Predicate<DriveFile> predicate = or();
				expect(")");
				return predicate;
			}
			return term();
		}

		private Predicate<DriveFile> term() {
			String first = next();
			if (first.startsWith("'")) {
				expect("in");
				expect("parents");
				return file -> file.parents.contains(first.substring(1));
			}
			String operator = next();
			String value = next();
			if (!value.startsWith("'") || !(first.equals("name") || first.equals("mimeType"))) {
				throw new IllegalArgumentException("Invalid term " + first);
			}
			String literal = value.substring(1);
			boolean name = first.equals("name");
			switch (operator.toLowerCase()) {
			case "=":
				return file -> (name ? file.name : file.mimeType).equals(literal);
			case "!=":
				return file -> !(name ? file.name : file.mimeType).equals(literal);
			case "contains":
				return file -> (name ? file.name.toLowerCase().contains(literal.toLowerCase()) : file.mimeType.contains(literal));
			default:
				throw new IllegalArgumentException("Invalid operator " + operator);
			}
		}

		private boolean accept(String token) {
			if (position < tokens.size() && tokens.get(position).equalsIgnoreCase(token)) {
				position++;
				return true;
			}
			return false;
		}

		private void expect(String token) {
			if (!accept(token)) {
				throw new IllegalArgumentException("Expected " + token);
			}
		}

		private String next() {
			if (position >= tokens.size()) {
				throw new IllegalArgumentException("Unexpected end");
			}
			return tokens.get(position++);
		}
	}
}
