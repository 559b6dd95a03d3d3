// Stands in for the CDN Optima web service the Optima integrator calls: a small local SOAP 1.1 service on this machine (its WSDL, a login session, and the VAT register entries, attachments and vacations it receives).
package com.valdador.pwfl.standin.optima;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * GET {@code /optima?wsdl} answers the WSDL (document/literal wrapped). POST {@code /optima} takes a SOAP 1.1 envelope
 * whose body holds LoginToOptima (username, password, company: "OK" when they match the service's operator and
 * company), LogoutFromOptima, or one of DodajPozycjeDoRejestruVAT, DodanieUrlopu, PodlaczDokumentDoRejestruVAT (a JSON
 * text, kept when a session is open). Each answers a single string: "OK", or the reason it was refused.
 */
public class OptimaServer implements AutoCloseable {

	public static final String NAMESPACE = "http://standin.local/optima";

	private static final String ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String[] DOCUMENT_OPERATIONS = {"DodajPozycjeDoRejestruVAT", "DodanieUrlopu", "PodlaczDokumentDoRejestruVAT"};

	private final String username;
	private final String password;
	private final String company;
	private final HttpServer server;
	private boolean loggedIn;
	/** operation, JSON text */
	private final List<String[]> received = new ArrayList<>();

	private OptimaServer(String username, String password, String company) throws IOException {
		this.username = username;
		this.password = password;
		this.company = company;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/optima", this::handle);
		server.start();
	}

	/** Starts the service on a free local port; a login must name the given operator, password and company. */
	public static OptimaServer start(String username, String password, String company) throws IOException {
		return new OptimaServer(username, password, company);
	}

	public String getWsdlUrl() {
		return getUrl() + "?wsdl";
	}

	public String getUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/optima";
	}

	/** The JSON texts received by the operation, in order. */
	public synchronized List<String> getReceived(String operation) {
		List<String> texts = new ArrayList<>();
		for (String[] entry : received) {
			if (entry[0].equals(operation)) {
				texts.add(entry[1]);
			}
		}
		return texts;
	}

	public synchronized boolean isLoggedIn() {
		return loggedIn;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if ("GET".equals(exchange.getRequestMethod()) && "wsdl".equalsIgnoreCase(exchange.getRequestURI().getQuery())) {
				reply(exchange, 200, wsdl());
				return;
			}
			Document request;
			try (InputStream body = exchange.getRequestBody()) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				request = factory.newDocumentBuilder().parse(body);
			}
			Element call = firstElement(request.getElementsByTagNameNS(ENVELOPE, "Body").item(0));
			String operation = call == null ? "" : call.getLocalName();
			String result;
			if ("LoginToOptima".equals(operation)) {
				result = login(text(call, "username"), text(call, "password"), text(call, "company"));
			} else if ("LogoutFromOptima".equals(operation)) {
				result = logout();
			} else if (List.of(DOCUMENT_OPERATIONS).contains(operation)) {
				result = receive(operation, text(call, "json"));
			} else {
				reply(exchange, 500, envelope("<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>Unknown operation "
						+ escape(operation) + "</faultstring></soapenv:Fault>"));
				return;
			}
			reply(exchange, 200, envelope("<o:" + operation + "Response xmlns:o=\"" + NAMESPACE + "\"><o:" + operation + "Result>" + escape(result)
					+ "</o:" + operation + "Result></o:" + operation + "Response>"));
		} catch (Exception e) {
			reply(exchange, 500, envelope("<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
					+ "</faultstring></soapenv:Fault>"));
		}
	}

	private synchronized String login(String user, String secret, String companyName) {
		if (!username.equals(user) || !password.equals(secret)) {
			return "Wrong operator or password";
		}
		if (!company.equals(companyName)) {
			return "Unknown company " + companyName;
		}
		loggedIn = true;
		return "OK";
	}

	private synchronized String logout() {
		if (!loggedIn) {
			return "Not logged in";
		}
		loggedIn = false;
		return "OK";
	}

	private synchronized String receive(String operation, String json) {
		if (!loggedIn) {
			return "Not logged in";
		}
		if (json == null || !json.trim().startsWith("{")) {
			return "Wrong data";
		}
		received.add(new String[] {operation, json});
		return "OK";
	}

	private static Element firstElement(Node parent) {
		for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				return (Element) node;
			}
		}
		return null;
	}

	/** The text of the element's first child element of the local name (in any namespace), or null. */
	private static String text(Element parent, String localName) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && localName.equals(node.getLocalName())) {
				return node.getTextContent();
			}
		}
		return null;
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + ENVELOPE + "\"><soapenv:Body>" + body
				+ "</soapenv:Body></soapenv:Envelope>";
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String element(String name, String... children) {
		StringBuilder sequence = new StringBuilder();
		for (String child : children) {
			sequence.append("<xsd:element name=\"").append(child).append("\" type=\"xsd:string\" minOccurs=\"0\"/>");
		}
		return "<xsd:element name=\"" + name + "\"><xsd:complexType><xsd:sequence>" + sequence + "</xsd:sequence></xsd:complexType></xsd:element>";
	}

	private String wsdl() {
		List<String> names = new ArrayList<>(List.of("LoginToOptima", "LogoutFromOptima"));
		names.addAll(List.of(DOCUMENT_OPERATIONS));
		StringBuilder elements = new StringBuilder(element("LoginToOptima", "username", "password", "company") + element("LogoutFromOptima"));
		for (String operation : DOCUMENT_OPERATIONS) {
			elements.append(element(operation, "json"));
		}
		StringBuilder messages = new StringBuilder();
		StringBuilder operations = new StringBuilder();
		StringBuilder bindings = new StringBuilder();
		for (String operation : names) {
			elements.append(element(operation + "Response", operation + "Result"));
			messages.append("<wsdl:message name=\"").append(operation).append("Request\"><wsdl:part name=\"parameters\" element=\"tns:")
					.append(operation).append("\"/></wsdl:message><wsdl:message name=\"").append(operation)
					.append("Response\"><wsdl:part name=\"parameters\" element=\"tns:").append(operation).append("Response\"/></wsdl:message>");
			operations.append("<wsdl:operation name=\"").append(operation).append("\"><wsdl:input message=\"tns:").append(operation)
					.append("Request\"/><wsdl:output message=\"tns:").append(operation).append("Response\"/></wsdl:operation>");
			bindings.append("<wsdl:operation name=\"").append(operation).append("\"><soap:operation soapAction=\"").append(NAMESPACE).append("/")
					.append(operation).append("\"/><wsdl:input><soap:body use=\"literal\"/></wsdl:input><wsdl:output><soap:body use=\"literal\"/>")
					.append("</wsdl:output></wsdl:operation>");
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<wsdl:definitions name=\"Optima\" targetNamespace=\"" + NAMESPACE + "\" xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\""
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" xmlns:tns=\"" + NAMESPACE + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<wsdl:types><xsd:schema targetNamespace=\"" + NAMESPACE + "\" elementFormDefault=\"qualified\">" + elements
				+ "</xsd:schema></wsdl:types>" + messages
				+ "<wsdl:portType name=\"OptimaPortType\">" + operations + "</wsdl:portType>"
				+ "<wsdl:binding name=\"OptimaBinding\" type=\"tns:OptimaPortType\">"
				+ "<soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>" + bindings + "</wsdl:binding>"
				+ "<wsdl:service name=\"Optima\"><wsdl:port name=\"OptimaPort\" binding=\"tns:OptimaBinding\">"
				+ "<soap:address location=\"" + getUrl() + "\"/></wsdl:port></wsdl:service></wsdl:definitions>";
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
