// Stands in for the outside GUS registry search service (BIR, SOAP 1.2 with WS-Addressing): a small local SOAP service on this machine with a registry of its own, reached through the WSDL address the server's settings name.
package com.valdador.pwfl.standin.gus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * {@code GET} answers the service's WSDL (port e3 of service {http://tempuri.org/}UslugaBIRzewnPubl at
 * this address). Operations:
 * <ul>
 * <li>Zaloguj (the user key): a new session id, empty for an unknown key; Wyloguj ends a session;</li>
 * <li>GetValue: StatusUslugi/KomunikatUslugi (the service's state), StatusSesji (1 when the request's
 * "sid" HTTP header names a live session, else 0), KomunikatKod/KomunikatTresc (the outcome of the
 * session's last search: 4 nothing found, 7 no session), StanDanych (the date of the data);</li>
 * <li>DaneSzukajPodmioty (one of Nip, Regon, Krs), in a session: root/dane with the unit's data, or
 * root/dane with ErrorCode 4 when nothing is found;</li>
 * <li>DanePobierzPelnyRaport (pRegon, pNazwaRaportu PublDaneRaportPrawna), in a session: root/dane with
 * the unit's data as praw_ fields.</li>
 * </ul>
 */
public class GusRegistryServer implements AutoCloseable {

	private static final String PUBL = "http://CIS/BIR/PUBL/2014/07";
	private static final String BIR = "http://CIS/BIR/2014/07";
	private static final String DATA_CONTRACT = "http://CIS/BIR/PUBL/2014/07/DataContract";
	private static final String ACTIONS = "http://CIS/BIR/PUBL/2014/07/IUslugaBIRzewnPubl/";

	/** Operation, namespace of its elements, request parameters (name:type), result type. */
	private static final String[][] OPERATIONS = {
			{ "Zaloguj", PUBL, "pKluczUzytkownika:xs:string", "xs:string" },
			{ "Wyloguj", PUBL, "pIdentyfikatorSesji:xs:string", "xs:boolean" },
			{ "GetValue", BIR, "pNazwaParametru:xs:string", "xs:string" },
			{ "DaneSzukajPodmioty", PUBL, "pParametryWyszukiwania:dc:ParametryWyszukiwania", "xs:string" },
			{ "DanePobierzPelnyRaport", PUBL, "pRegon:xs:string,pNazwaRaportu:xs:string", "xs:string" },
			{ "DanePobierzRaportZbiorczy", PUBL, "pDataRaportu:xs:string,pNazwaRaportu:xs:string", "xs:string" } };

	private final String key;
	private final HttpServer server;
	/**
	 * Sessions here never expire and are ended only by Wyloguj, unlike the registry service, where
	 * a session lapses after a period without calls.
	 */
	private final Set<String> sessions = new HashSet<>();
	private final Map<String, String[]> outcomes = new HashMap<>();
	/** Units by NIP, REGON and KRS; each the registry's fields in order. */
	private final List<Map<String, String>> units = new ArrayList<>();
	private String serviceStatus = "1";
	private String serviceMessage = "";

	private GusRegistryServer(String key) throws IOException {
		this.key = key;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the service on a free local port; Zaloguj takes the given user key. */
	public static GusRegistryServer start(String key) throws IOException {
		return new GusRegistryServer(key);
	}

	public String getUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/wsBIR/UslugaBIRzewnPubl.svc";
	}

	public String getWsdlUrl() {
		return getUrl() + "?wsdl";
	}

	/**
	 * Registers a unit: its fields by the registry's names (Regon, Nip, StatusNip, Nazwa, Wojewodztwo,
	 * Powiat, Gmina, Miejscowosc, KodPocztowy, Ulica, NrNieruchomosci, NrLokalu, Typ, SilosID,
	 * DataZakonczeniaDzialalnosci, MiejscowoscPoczty) and, to be found by it, Krs.
	 */
	public synchronized void addUnit(Map<String, String> fields) {
		units.add(new LinkedHashMap<>(fields));
	}

	/** What GetValue StatusUslugi (1 available, 0 not) and KomunikatUslugi answer. */
	public synchronized void setServiceStatus(String status, String message) {
		this.serviceStatus = status;
		this.serviceMessage = message;
	}

	/** Number of live sessions. */
	public synchronized int sessions() {
		return sessions.size();
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			if (exchange.getRequestMethod().equals("GET")) {
				send(exchange, 200, "text/xml; charset=utf-8", wsdl());
				return;
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document envelope = factory.newDocumentBuilder().parse(new InputSource(new StringReader(
					new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))));
			Element body = child(envelope.getDocumentElement(), "Body");
			Element header = child(envelope.getDocumentElement(), "Header");
			Element request = body == null ? null : firstElement(body);
			Element messageId = header == null ? null : child(header, "MessageID");
			String sid = exchange.getRequestHeaders().getFirst("sid");
			String operation = request == null ? "" : request.getLocalName();
			String result;
			synchronized (this) {
				result = answer(operation, request, sid);
			}
			if (result == null) {
				send(exchange, 500, "application/soap+xml; charset=utf-8", fault("Unknown operation " + operation));
				return;
			}
			String namespace = operation.equals("GetValue") ? BIR : PUBL;
			String action = operation.equals("GetValue") ? "http://CIS/BIR/2014/07/IUslugaBIR/GetValueResponse" : ACTIONS + operation + "Response";
			send(exchange, 200, "application/soap+xml; charset=utf-8", "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\""
					+ " xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">" + action
					+ "</a:Action>" + (messageId == null ? "" : "<a:RelatesTo>" + escape(messageId.getTextContent()) + "</a:RelatesTo>")
					+ "</s:Header><s:Body><" + operation + "Response xmlns=\"" + namespace + "\"><" + operation + "Result>" + escape(result)
					+ "</" + operation + "Result></" + operation + "Response></s:Body></s:Envelope>");
		} catch (Exception e) {
			send(exchange, 500, "application/soap+xml; charset=utf-8", fault(String.valueOf(e.getMessage())));
		}
	}

	/** The operation's result, null for an unknown operation. */
	private String answer(String operation, Element request, String sid) {
		boolean session = sid != null && sessions.contains(sid);
		switch (operation) {
		case "Zaloguj":
			if (!key.equals(text(request, "pKluczUzytkownika"))) {
				return "";
			}
			String newSid = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
			sessions.add(newSid);
			return newSid;
		case "Wyloguj":
			return String.valueOf(sessions.remove(text(request, "pIdentyfikatorSesji")));
		case "GetValue":
			String[] outcome = outcomes.getOrDefault(sid, new String[] { "0", "" });
			switch (String.valueOf(text(request, "pNazwaParametru"))) {
			case "StatusUslugi":
				return serviceStatus;
			case "KomunikatUslugi":
				return serviceMessage;
			case "StatusSesji":
				return session ? "1" : "0";
			case "StanDanych":
				// Gives today's date, whereas the registry service gives the date its data was
				// last brought up to date.
				return LocalDate.now().toString();
			case "KomunikatKod":
				return outcome[0];
			case "KomunikatTresc":
				return outcome[1];
			default:
				return "";
			}
		case "DaneSzukajPodmioty":
		case "DanePobierzPelnyRaport":
			if (!session) {
				outcomes.put(sid, new String[] { "7", "Brak sesji. Sesja wygasła lub przekazano nieprawidłową wartość nagłówka sid." });
				return "";
			}
			// pNazwaRaportu is ignored here, so every report name gives the same praw_ fields
			// built from the unit's own fields. The registry service returns a different report
			// for each report name.
			Map<String, String> unit = operation.equals("DanePobierzPelnyRaport") ? find("Regon", text(request, "pRegon")) : search(request);
			if (unit == null) {
				outcomes.put(sid, new String[] { "4", "Nie znaleziono podmiotów." });
				return "<root><dane><ErrorCode>4</ErrorCode><ErrorMessagePl>Nie znaleziono podmiotów.</ErrorMessagePl>"
						+ "<ErrorMessageEn>No data found for the specified search criteria.</ErrorMessageEn></dane></root>";
			}
			outcomes.put(sid, new String[] { "0", "" });
			boolean report = operation.equals("DanePobierzPelnyRaport");
			StringBuilder dane = new StringBuilder("<root><dane>");
			unit.forEach((name, value) -> {
				if (report || !name.equals("Krs")) {
					String element = report ? "praw_" + Character.toLowerCase(name.charAt(0)) + name.substring(1) : name;
					dane.append('<').append(element).append('>').append(escape(value)).append("</").append(element).append('>');
				}
			});
			return dane.append("</dane></root>").toString();
		default:
			// DanePobierzRaportZbiorczy is declared in the WSDL but has no case here, so it ends
			// in a SOAP fault; the registry service answers it with a summary report.
			return null;
		}
	}

	private Map<String, String> search(Element request) {
		Element criteria = child(request, "pParametryWyszukiwania");
		// Only the single-identifier fields Nip, Regon and Krs are read, in that order, and the
		// first non-empty one decides the search. The registry service's search parameters also
		// take lists of identifiers.
		for (String field : new String[] { "Nip", "Regon", "Krs" }) {
			String value = text(criteria, field);
			if (value != null && !value.isEmpty()) {
				return find(field, value);
			}
		}
		return null;
	}

	private Map<String, String> find(String field, String value) {
		return units.stream().filter(unit -> value != null && value.equals(unit.get(field))).findFirst().orElse(null);
	}

	private static Element child(Element parent, String localName) {
		if (parent == null) {
			return null;
		}
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && localName.equals(node.getLocalName())) {
				return (Element) node;
			}
		}
		return null;
	}

	private static Element firstElement(Element parent) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				return (Element) node;
			}
		}
		return null;
	}

	private static String text(Element parent, String localName) {
		Element element = child(parent, localName);
		return element == null ? null : element.getTextContent().trim();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String fault(String reason) {
		return "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"><s:Body><s:Fault><s:Code><s:Value>s:Receiver</s:Value>"
				+ "</s:Code><s:Reason><s:Text xml:lang=\"en\">" + escape(reason) + "</s:Text></s:Reason></s:Fault></s:Body></s:Envelope>";
	}

	private static void send(HttpExchange exchange, int code, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, bytes.length);
		exchange.getResponseBody().write(bytes);
	}

	private String wsdl() {
		StringBuilder publ = new StringBuilder();
		StringBuilder bir = new StringBuilder();
		StringBuilder messages = new StringBuilder();
		StringBuilder portType = new StringBuilder();
		StringBuilder binding = new StringBuilder();
		for (String[] operation : OPERATIONS) {
			String name = operation[0];
			StringBuilder schema = operation[1].equals(BIR) ? bir : publ;
			String prefix = operation[1].equals(BIR) ? "bir" : "publ";
			String action = operation[1].equals(BIR) ? "http://CIS/BIR/2014/07/IUslugaBIR/" + name : ACTIONS + name;
			schema.append("<xs:element name=\"").append(name).append("\"><xs:complexType><xs:sequence>");
			for (String parameter : operation[2].split(",")) {
				String[] parts = parameter.split(":", 2);
				schema.append("<xs:element name=\"").append(parts[0]).append("\" type=\"").append(parts[1])
						.append("\" minOccurs=\"0\" nillable=\"true\"/>");
			}
			schema.append("</xs:sequence></xs:complexType></xs:element><xs:element name=\"").append(name)
					.append("Response\"><xs:complexType><xs:sequence><xs:element name=\"").append(name).append("Result\" type=\"")
					.append(operation[3]).append("\" minOccurs=\"0\" nillable=\"true\"/></xs:sequence></xs:complexType></xs:element>");
			messages.append("<wsdl:message name=\"").append(name).append("\"><wsdl:part name=\"parameters\" element=\"").append(prefix)
					.append(':').append(name).append("\"/></wsdl:message><wsdl:message name=\"").append(name)
					.append("Response\"><wsdl:part name=\"parameters\" element=\"").append(prefix).append(':').append(name)
					.append("Response\"/></wsdl:message>");
			portType.append("<wsdl:operation name=\"").append(name).append("\"><wsdl:input wsaw:Action=\"").append(action)
					.append("\" message=\"tns:").append(name).append("\"/><wsdl:output wsaw:Action=\"").append(action)
					.append("Response\" message=\"tns:").append(name).append("Response\"/></wsdl:operation>");
			binding.append("<wsdl:operation name=\"").append(name).append("\"><soap12:operation soapAction=\"").append(action)
					.append("\" style=\"document\"/><wsdl:input><soap12:body use=\"literal\"/></wsdl:input>")
					.append("<wsdl:output><soap12:body use=\"literal\"/></wsdl:output></wsdl:operation>");
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><wsdl:definitions name=\"UslugaBIRzewnPubl\" targetNamespace=\"http://tempuri.org/\""
				+ " xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap12=\"http://schemas.xmlsoap.org/wsdl/soap12/\""
				+ " xmlns:wsaw=\"http://www.w3.org/2006/05/addressing/wsdl\" xmlns:tns=\"http://tempuri.org/\""
				+ " xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:publ=\"" + PUBL + "\" xmlns:bir=\"" + BIR + "\" xmlns:dc=\""
				+ DATA_CONTRACT + "\"><wsdl:types><xs:schema targetNamespace=\"" + DATA_CONTRACT + "\" elementFormDefault=\"qualified\">"
				+ "<xs:complexType name=\"ParametryWyszukiwania\"><xs:sequence>"
				+ "<xs:element name=\"Krs\" type=\"xs:string\" minOccurs=\"0\" nillable=\"true\"/>"
				+ "<xs:element name=\"Nip\" type=\"xs:string\" minOccurs=\"0\" nillable=\"true\"/>"
				+ "<xs:element name=\"Regon\" type=\"xs:string\" minOccurs=\"0\" nillable=\"true\"/>"
				+ "</xs:sequence></xs:complexType></xs:schema><xs:schema targetNamespace=\"" + PUBL + "\" elementFormDefault=\"qualified\">"
				+ "<xs:import namespace=\"" + DATA_CONTRACT + "\"/>" + publ + "</xs:schema><xs:schema targetNamespace=\"" + BIR
				+ "\" elementFormDefault=\"qualified\">" + bir + "</xs:schema></wsdl:types>" + messages
				+ "<wsdl:portType name=\"IUslugaBIRzewnPubl\">" + portType + "</wsdl:portType>"
				+ "<wsdl:binding name=\"e3\" type=\"tns:IUslugaBIRzewnPubl\"><soap12:binding transport=\"http://schemas.xmlsoap.org/soap/http\"/>"
				+ binding + "</wsdl:binding><wsdl:service name=\"UslugaBIRzewnPubl\"><wsdl:port name=\"e3\" binding=\"tns:e3\">"
				+ "<soap12:address location=\"" + getUrl() + "\"/></wsdl:port></wsdl:service></wsdl:definitions>";
	}
}
