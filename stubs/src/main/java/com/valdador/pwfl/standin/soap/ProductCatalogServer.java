// Stands in for an outside SOAP web service the SOAP datasource calls: a small local HTTP service on this machine (a product catalogue with data of its own) that serves its WSDL and answers SOAP 1.1 calls.
package com.valdador.pwfl.standin.soap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * GET {@code /catalog?wsdl} answers the WSDL (document/literal, binding ProductCatalogBinding of port type
 * ProductCatalogPortType). POST {@code /catalog} takes a SOAP 1.1 envelope whose body holds GetProducts (category;
 * blank for all) - answered with a product element (code, name, price, category) per product - or AddProducts (product
 * elements) - answered with the number added. A call must carry the service's user and password, as HTTP Basic
 * authorization or as a WS-Security UsernameToken, else it is answered 401.
 */
public class ProductCatalogServer implements AutoCloseable {

	public static final String NAMESPACE = "http://standin.local/catalog";

	private static final String ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

	private final String user;
	private final String password;
	private final HttpServer server;
	/** code, name, price, category */
	private final List<String[]> products = new ArrayList<>();

	private ProductCatalogServer(String user, String password) throws IOException {
		this.user = user;
		this.password = password;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/catalog", this::handle);
		server.start();
	}

	/** Starts the service on a free local port; calls must carry the given user and password. */
	public static ProductCatalogServer start(String user, String password) throws IOException {
		return new ProductCatalogServer(user, password);
	}

	public String getUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/catalog";
	}

	public synchronized void addProduct(String code, String name, String price, String category) {
		products.add(new String[] {code, name, price, category});
	}

	public synchronized List<String[]> getProducts() {
		return new ArrayList<>(products);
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
			if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"), request)) {
				reply(exchange, 401, "Unauthorized");
				return;
			}
			Element call = firstElement(request.getElementsByTagNameNS(ENVELOPE, "Body").item(0));
			String operation = call == null ? "" : call.getLocalName();
			if ("GetProducts".equals(operation)) {
				reply(exchange, 200, envelope(getProducts(text(call, "category"))));
			} else if ("AddProducts".equals(operation)) {
				reply(exchange, 200, envelope(addProducts(call)));
			} else {
				reply(exchange, 500, envelope("<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>Unknown operation "
						+ escape(operation) + "</faultstring></soapenv:Fault>"));
			}
		} catch (Exception e) {
			reply(exchange, 500, envelope("<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
					+ "</faultstring></soapenv:Fault>"));
		}
	}

	private boolean authorized(String authorization, Document request) {
		if (authorization != null && authorization.startsWith("Basic ")) {
			String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
			return credentials.equals(user + ":" + password);
		}
		NodeList tokens = request.getElementsByTagNameNS(WSSE, "UsernameToken");
		if (tokens.getLength() == 1) {
			Element token = (Element) tokens.item(0);
			return user.equals(wsseText(token, "Username")) && password.equals(wsseText(token, "Password"));
		}
		return false;
	}

	private synchronized String getProducts(String category) {
		StringBuilder response = new StringBuilder("<c:GetProductsResponse xmlns:c=\"" + NAMESPACE + "\">");
		for (String[] product : products) {
			if (category == null || category.isBlank() || category.equals(product[3])) {
				response.append("<c:product><c:code>").append(escape(product[0])).append("</c:code><c:name>").append(escape(product[1]))
						.append("</c:name><c:price>").append(escape(product[2])).append("</c:price><c:category>").append(escape(product[3]))
						.append("</c:category></c:product>");
			}
		}
		return response.append("</c:GetProductsResponse>").toString();
	}

	private synchronized String addProducts(Element call) {
		int added = 0;
		for (Node node = call.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && "product".equals(node.getLocalName())) {
				Element product = (Element) node;
				products.add(new String[] {text(product, "code"), text(product, "name"), text(product, "price"), text(product, "category")});
				added++;
			}
		}
		return "<c:AddProductsResponse xmlns:c=\"" + NAMESPACE + "\"><c:added>" + added + "</c:added></c:AddProductsResponse>";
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

	private static String wsseText(Element token, String localName) {
		NodeList nodes = token.getElementsByTagNameNS(WSSE, localName);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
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
		exchange.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/xml; charset=utf-8" : "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String wsdl() {
		String operations = "";
		String messages = "";
		String bindings = "";
		for (String operation : new String[] {"GetProducts", "AddProducts"}) {
			messages += "<wsdl:message name=\"" + operation + "Request\"><wsdl:part name=\"parameters\" element=\"tns:" + operation + "\"/></wsdl:message>"
					+ "<wsdl:message name=\"" + operation + "Response\"><wsdl:part name=\"parameters\" element=\"tns:" + operation + "Response\"/></wsdl:message>";
			operations += "<wsdl:operation name=\"" + operation + "\"><wsdl:input message=\"tns:" + operation + "Request\"/>"
					+ "<wsdl:output message=\"tns:" + operation + "Response\"/></wsdl:operation>";
			bindings += "<wsdl:operation name=\"" + operation + "\"><soap:operation soapAction=\"" + NAMESPACE + "/" + operation + "\"/>"
					+ "<wsdl:input><soap:body use=\"literal\"/></wsdl:input><wsdl:output><soap:body use=\"literal\"/></wsdl:output></wsdl:operation>";
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<wsdl:definitions name=\"ProductCatalog\" targetNamespace=\"" + NAMESPACE + "\" xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\""
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" xmlns:tns=\"" + NAMESPACE + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<wsdl:types><xsd:schema targetNamespace=\"" + NAMESPACE + "\" elementFormDefault=\"qualified\">"
				+ "<xsd:complexType name=\"Product\"><xsd:sequence><xsd:element name=\"code\" type=\"xsd:string\"/>"
				+ "<xsd:element name=\"name\" type=\"xsd:string\"/><xsd:element name=\"price\" type=\"xsd:decimal\"/>"
				+ "<xsd:element name=\"category\" type=\"xsd:string\"/></xsd:sequence></xsd:complexType>"
				+ "<xsd:element name=\"GetProducts\"><xsd:complexType><xsd:sequence><xsd:element name=\"category\" type=\"xsd:string\"/>"
				+ "</xsd:sequence></xsd:complexType></xsd:element>"
				+ "<xsd:element name=\"GetProductsResponse\"><xsd:complexType><xsd:sequence>"
				+ "<xsd:element name=\"product\" type=\"tns:Product\" minOccurs=\"0\" maxOccurs=\"unbounded\"/></xsd:sequence></xsd:complexType></xsd:element>"
				+ "<xsd:element name=\"AddProducts\"><xsd:complexType><xsd:sequence>"
				+ "<xsd:element name=\"product\" type=\"tns:Product\" maxOccurs=\"unbounded\"/></xsd:sequence></xsd:complexType></xsd:element>"
				+ "<xsd:element name=\"AddProductsResponse\"><xsd:complexType><xsd:sequence><xsd:element name=\"added\" type=\"xsd:int\"/>"
				+ "</xsd:sequence></xsd:complexType></xsd:element>"
				+ "</xsd:schema></wsdl:types>" + messages
				+ "<wsdl:portType name=\"ProductCatalogPortType\">" + operations + "</wsdl:portType>"
				+ "<wsdl:binding name=\"ProductCatalogBinding\" type=\"tns:ProductCatalogPortType\">"
				+ "<soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>" + bindings + "</wsdl:binding>"
				+ "<wsdl:service name=\"ProductCatalog\"><wsdl:port name=\"ProductCatalogPort\" binding=\"tns:ProductCatalogBinding\">"
				+ "<soap:address location=\"" + getUrl() + "\"/></wsdl:port></wsdl:service></wsdl:definitions>";
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
