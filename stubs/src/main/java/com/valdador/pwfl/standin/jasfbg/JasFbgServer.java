// Stands in for the outside JAS FBG services: the SOAP service IJasFbgService (customs declarations by MRN, forwarding orders) and the receivables document service, small local services on this machine.
package com.valdador.pwfl.standin.jasfbg;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * POST {@code /JasFbgService.svc} (SOAP 1.1): LogOn(userName, password) gives a ticket for the service's user and
 * password, else an ExceptionFault fault; GetMrnInfo(ticket, mrn) answers the declaration of the MRN (nil for an
 * unknown one) and GetAdditionalInfo(ticket, id, typ) the values of the order of the id and type (an empty array for
 * an unknown one); an unknown ticket is answered with a fault.
 * GET {@code /naleznosci?DocumentNumber=..&CompanyId=..} (HTTP Basic, the user and password) answers the receivable
 * document as JSON, or {@code null} when there is none; a wrong user or password is answered 401.
 */
public class JasFbgServer implements AutoCloseable {

	private static final String ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String NAMESPACE = "http://tempuri.org/";

	private final String user;
	private final String password;
	private final HttpServer server;
	private final Map<String, String> tickets = new HashMap<>();
	/** Declarations by MRN: DataZgloszenia (xsd:dateTime), Kontrahent_NIP, NrWlasny, KodFilii. */
	private final Map<String, Map<String, String>> declarations = new HashMap<>();
	/** Additional values by type and id. */
	private final Map<String, Map<String, String>> additionalInfo = new HashMap<>();
	/** Receivable documents by company id and document number. */
	private final Map<String, JSONObject> receivables = new HashMap<>();

	private JasFbgServer(String user, String password) throws IOException {
		this.user = user;
		this.password = password;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/JasFbgService.svc", this::soap);
		server.createContext("/naleznosci", this::receivable);
		server.start();
	}

	/** Starts the services on a free local port; they take the given user and password. */
	public static JasFbgServer start(String user, String password) throws IOException {
		return new JasFbgServer(user, password);
	}

	public String getServiceUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/JasFbgService.svc";
	}

	public String getReceivablesUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/naleznosci";
	}

	public synchronized void addDeclaration(String mrn, String date, String nip, long ownNumber, String branch) {
		Map<String, String> declaration = new LinkedHashMap<>();
		declaration.put("DataZgloszenia", date);
		declaration.put("Kontrahent_NIP", nip);
		declaration.put("NrWlasny", String.valueOf(ownNumber));
		declaration.put("KodFilii", branch);
		declarations.put(mrn, declaration);
	}

	public synchronized void addAdditionalInfo(String type, String id, Map<String, String> values) {
		additionalInfo.put(type + "/" + id, new LinkedHashMap<>(values));
	}

	public synchronized void addReceivable(int companyId, String documentNumber, JSONObject document) {
		receivables.put(companyId + "/" + documentNumber, document);
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void receivable(HttpExchange exchange) throws IOException {
		try (exchange) {
			String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
			if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				send(exchange, 401, "text/plain", "Unauthorized");
				return;
			}
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			JSONObject document;
			synchronized (this) {
				document = receivables.get(query.get("CompanyId") + "/" + query.get("DocumentNumber"));
			}
			send(exchange, 200, "application/json; charset=utf-8", document == null ? "null" : document.toString());
		}
	}

	private void soap(HttpExchange exchange) throws IOException {
		try (exchange) {
			Element operation;
			try (InputStream body = exchange.getRequestBody()) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				Document request = factory.newDocumentBuilder().parse(body);
				operation = first(child(request.getDocumentElement(), "Body"));
			} catch (Exception e) {
				send(exchange, 400, "text/plain", "Bad request");
				return;
			}
			String name = operation == null ? "" : operation.getLocalName();
			StringBuilder result = new StringBuilder();
			synchronized (this) {
				if ("LogOn".equals(name)) {
					if (!user.equals(text(operation, "userName")) || !password.equals(text(operation, "password"))) {
						fault(exchange, "Niepoprawny login lub hasło");
						return;
					}
					String ticket = UUID.randomUUID().toString();
					tickets.put(ticket, user);
					result.append("<LogOnResult>").append(ticket).append("</LogOnResult>");
				} else if ("GetMrnInfo".equals(name) || "GetAdditionalInfo".equals(name)) {
					if (!tickets.containsKey(text(operation, "ticket"))) {
						fault(exchange, "Niepoprawny bilet");
						return;
					}
					if ("GetMrnInfo".equals(name)) {
						Map<String, String> declaration = declarations.get(text(operation, "mrn"));
						if (declaration == null) {
							result.append("<GetMrnInfoResult i:nil=\"true\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"/>");
						} else {
							result.append("<GetMrnInfoResult>");
							declaration.forEach((key, value) -> result.append('<').append(key).append('>').append(escape(value)).append("</").append(key).append('>'));
							result.append("</GetMrnInfoResult>");
						}
					} else {
						Map<String, String> values = additionalInfo.getOrDefault(text(operation, "typ") + "/" + text(operation, "id"), Map.of());
						result.append("<GetAdditionalInfoResult>");
						values.forEach((key, value) -> result.append("<KeyValueOfstringstring><Key>").append(escape(key)).append("</Key><Value>")
								.append(escape(value)).append("</Value></KeyValueOfstringstring>"));
						result.append("</GetAdditionalInfoResult>");
					}
				} else {
					fault(exchange, "Nieznana operacja " + name);
					return;
				}
			}
			send(exchange, 200, "text/xml; charset=utf-8", "<s:Envelope xmlns:s=\"" + ENVELOPE + "\"><s:Body><" + name + "Response xmlns=\"" + NAMESPACE
					+ "\">" + result + "</" + name + "Response></s:Body></s:Envelope>");
		}
	}

	private static void fault(HttpExchange exchange, String message) throws IOException {
		send(exchange, 500, "text/xml; charset=utf-8", "<s:Envelope xmlns:s=\"" + ENVELOPE + "\"><s:Body><s:Fault><faultcode>s:Client</faultcode><faultstring>"
				+ escape(message) + "</faultstring><detail><ExceptionFault xmlns=\"" + NAMESPACE + "\"><Message>" + escape(message)
				+ "</Message></ExceptionFault></detail></s:Fault></s:Body></s:Envelope>");
	}

	private static Element first(Element parent) {
		for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				return (Element) node;
			}
		}
		return null;
	}

	private static Element child(Element parent, String localName) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && localName.equals(node.getLocalName())) {
				return (Element) node;
			}
		}
		return null;
	}

	private static String text(Element parent, String localName) {
		Element element = child(parent, localName);
		return element == null ? null : element.getTextContent();
	}

	private static String escape(String value) {
		return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
