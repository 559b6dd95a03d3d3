// Stands in for the outside JD Edwards business services (BSSV, SOAP 1.1 document/literal with a WS-Security UsernameToken): a small local SOAP service on this machine with ledgers of its own, reached through the WSDL host the server's settings name.
package com.valdador.pwfl.standin.jde;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * GET {@code <host>/<ServiceName>?wsdl} answers the service's WSDL; POST {@code <host>/<ServiceName>}
 * takes the service's one operation. A call must carry the service user and password as a
 * WS-Security UsernameToken, else it is answered with a BusinessServiceException fault.
 * <ul>
 * <li>the export services (ValdadorExport...Manager) answer the records added to them whose update
 * time is at or after the request's updateDateFrom (the accounts export also by costCenter, when
 * given), with responseStatus 0;</li>
 * <li>VoucherEntryManager, VoucherMatchManager and VoucherMatchOrderManager enter the voucher: it is
 * kept, with the next document number of its company and type (PV when none is given); a voucher
 * without a supplier address, or without any line, is not entered and is answered with an E1 message
 * and responseStatus 1.</li>
 * </ul>
 */
public class JdeBusinessServicesServer implements AutoCloseable {

	private static final String ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

	/** Service name, namespace, service element, port, port type, operation, input, output, list element. */
	private static final String[][] SERVICES = {
			{ "ValdadorExportAccountsManager", "J55DR002", "ValdadorExportAccountsManagerService", "ValdadorExportAccountsManagerPort",
					"ValdadorExportAccountsManager", "valdadorExportAccounts", "valdadorExportAccounts", "valdadorExportAccountsResponse", "accounts" },
			{ "ValdadorExportBusinessUnitsManager", "J55DR001", "ValdadorExportBusinessUnitsManagerService", "ValdadorExportBusinessUnitsManagerPort",
					"ValdadorExportBusinessUnitsManager", "valdadorExportBusinessUnits", "valdadorExportBusinessUnits",
					"valdadorExportBusinessUnitsResponse", "items" },
			{ "ValdadorExportCompaniesManager", "J55DR003", "ValdadorExportCompaniesManagerService", "ValdadorExportCompaniesManagerPort",
					"ValdadorExportCompaniesManager", "valdadorExportCompanies", "valdadorExportCompanies", "valdadorExportCompaniesResponse",
					"companies" },
			{ "ValdadorExportBankAccountsManager", "J55DR004", "ValdadorExportBankAccountsManagerService", "ValdadorExportBankAccountsManagerPort",
					"ValdadorExportBankAccountsManager", "valdadorExportBankAccounts", "valdadorExportBankAccounts",
					"valdadorExportBankAccountsResponse", "addresses" },
			{ "ValdadorExportAddressBookManager", "J55DR005", "ValdadorExportAddressBookManagerService", "ValdadorExportAddressBookManagerPort",
					"ValdadorExportAddressBookManager", "valdadorExportAddressBook", "valdadorExportAddressBook",
					"valdadorExportAddressBookResponse", "addresses" },
			{ "ValdadorExportAPInvoicesManager", "J55DR006", "ValdadorExportAPInvoicesManagerService", "ValdadorExportAPInvoicesManagerPort",
					"ValdadorExportAPInvoicesManager", "valdadorExportAPInvoices", "valdadorExportAPInvoices", "valdadorExportAPInvoicesResponse",
					"invoices" },
			{ "ValdadorExportPurchaseOrdersManager", "J55DR007", "ValdadorExportPurchaseOrdersManagerService",
					"ValdadorExportPurchaseOrdersManagerPort", "ValdadorExportPurchaseOrdersManager", "valdadorExportPurchaseOrders",
					"valdadorExportPurchaseOrders", "valdadorExportPurchaseOrdersResponse", "orders" },
			{ "SuncodeExportPurchaseOrdersManager2", "J55DR008", "SuncodeExportPurchaseOrdersManager2Service", "SuncodeExportPurchaseOrdersManager2Port",
					"SuncodeExportPurchaseOrdersManager2", "valdadorExportPurchaseOrders2", "suncodeExportPurchaseOrders2",
					"suncodeExportPurchaseOrders2Response", "orders" },
			{ "VoucherEntryManager", "J5X00195", "VoucherEntryManagerService", "VoucherEntryManagerPort", "VoucherEntryManager", "voucherEntry",
					"voucherEntry", "voucherEntryResponse", null },
			{ "VoucherMatchManager", "J5X00190", "VoucherMatchManagerService", "VoucherMatchManagerPort", "VoucherMatchManager", "voucherMatch",
					"voucherMatch", "voucherMatchResponse", null },
			{ "VoucherMatchOrderManager", "J5X00191", "VoucherMatchOrderManagerService", "VoucherMatchOrderManagerPort", "VoucherMatchOrderManager",
					"voucherMatch", "voucherMatch", "voucherMatchResponse", null } };

	private final String user;
	private final String password;
	private final HttpServer server;
	/** Per export service: the records (XML fragment of the record's fields) with their update time. */
	private final Map<String, List<Object[]>> records = new HashMap<>();
	/** The entered vouchers: service, document company, number, type and the request's fields. */
	private final List<Map<String, String>> vouchers = new ArrayList<>();
	private final Map<String, Integer> documentNumbers = new HashMap<>();
	private int uniqueKey;

	private JdeBusinessServicesServer(String user, String password) throws IOException {
		this.user = user;
		this.password = password;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/DV910/", this::handle);
		server.start();
	}

	/** Starts the services on a free local port; calls must carry the given user and password. */
	public static JdeBusinessServicesServer start(String user, String password) throws IOException {
		return new JdeBusinessServicesServer(user, password);
	}

	/** The WSDL host: the service name and "?wsdl" follow it. */
	public String getWsdlHost() {
		return "http://localhost:" + server.getAddress().getPort() + "/DV910/";
	}

	/**
	 * Adds a record to an export service (e.g. ValdadorExportAccountsManager, by its WSDL path name), updated at the given
	 * time: its fields by the service's element names in their order; a value that is a list of maps
	 * gives one nested element a map (e.g. the bank accounts' accounts).
	 */
	public synchronized void addRecord(String service, OffsetDateTime updated, Map<String, ?> fields) {
		records.computeIfAbsent(service, name -> new ArrayList<>()).add(new Object[] { updated, xml(fields) });
	}

	/** The vouchers entered so far, each its service, documentCompany, documentNumber, documentType and request fields. */
	public synchronized List<Map<String, String>> getVouchers() {
		return new ArrayList<>(vouchers);
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			String name = exchange.getRequestURI().getPath().substring("/DV910/".length());
			String[] service = null;
			for (String[] candidate : SERVICES) {
				if (candidate[0].equals(name)) {
					service = candidate;
				}
			}
			if (service == null) {
				send(exchange, 404, "text/plain", "No service " + name);
				return;
			}
			if ("GET".equals(exchange.getRequestMethod())) {
				send(exchange, 200, "text/xml; charset=utf-8", wsdl(service));
				return;
			}
			Document request;
			try (InputStream body = exchange.getRequestBody()) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				request = factory.newDocumentBuilder().parse(body);
			}
			Element header = child(request.getDocumentElement(), "Header");
			Element token = header == null ? null : child(child(header, "Security"), "UsernameToken");
			if (token == null || !user.equals(text(token, "Username")) || !password.equals(text(token, "Password"))) {
				send(exchange, 500, "text/xml; charset=utf-8", fault(service, "Authentication failed for user " + (token == null ? "" : text(token, "Username"))));
				return;
			}
			Element input = first(child(request.getDocumentElement(), "Body"));
			if (input == null || !input.getLocalName().equals(service[6])) {
				send(exchange, 500, "text/xml; charset=utf-8", fault(service, "Unknown operation"));
				return;
			}
			String result;
			synchronized (this) {
				result = service[8] != null ? export(service, input) : voucher(service, input);
			}
			send(exchange, 200, "text/xml; charset=utf-8", "<soapenv:Envelope xmlns:soapenv=\"" + ENVELOPE + "\"><soapenv:Body><ns:" + service[7]
					+ " xmlns:ns=\"" + namespace(service) + "\">" + result + "</ns:" + service[7] + "></soapenv:Body></soapenv:Envelope>");
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	private String export(String[] service, Element input) throws Exception {
		String from = text(input, "updateDateFrom");
		long since = from == null ? Long.MIN_VALUE
				: DatatypeFactory.newInstance().newXMLGregorianCalendar(from).toGregorianCalendar().getTimeInMillis();
		String costCenter = text(input, "costCenter");
		StringBuilder answer = new StringBuilder("<responseStatus>0</responseStatus>");
		for (Object[] record : records.getOrDefault(service[0], List.of())) {
			String fields = (String) record[1];
			if (((OffsetDateTime) record[0]).toInstant().toEpochMilli() >= since
					&& (costCenter == null || costCenter.isEmpty() || fields.contains("<costCenter>" + escape(costCenter) + "</costCenter>"))) {
				answer.append('<').append(service[8]).append('>').append(fields).append("</").append(service[8]).append('>');
			}
		}
		return answer.toString();
	}

	private String voucher(String[] service, Element input) {
		String supplier = text(input, "supplierAddress");
		boolean lines = child(input, "lines") != null || child(input, "journalEntries") != null || child(input, "journalMatchEntries") != null
				|| child(input, "receipts") != null || child(input, "orders") != null;
		if (supplier == null || supplier.isEmpty() || !lines) {
			String message = supplier == null || supplier.isEmpty() ? "Supplier address number is blank." : "The voucher has no lines.";
			return "<e1Messages><fileName>F0411</fileName><message>" + message + "</message><messageCode>0002</messageCode>"
					+ "<requestMappingIndex>0</requestMappingIndex></e1Messages><responseStatus>1</responseStatus>";
		}
		String company = text(input, "documentCompany") == null ? "00001" : text(input, "documentCompany");
		String type = text(input, "documentType") == null || text(input, "documentType").isEmpty() ? "PV" : text(input, "documentType");
		// Document numbers here start at 1001 for each company and document type and are counted
		// only within this object. JD Edwards takes voucher numbers from its own next-number
		// setup, so real numbers will differ from these.
		int number = documentNumbers.merge(company + "/" + type, 1, Integer::sum) + 1000;
		Map<String, String> voucher = new LinkedHashMap<>();
		voucher.put("service", service[0]);
		voucher.put("documentCompany", company);
		voucher.put("documentNumber", String.valueOf(number));
		voucher.put("documentType", type);
		for (Node node = input.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && first((Element) node) == null) {
				voucher.putIfAbsent(node.getLocalName(), node.getTextContent());
			}
		}
		vouchers.add(voucher);
		return "<responseStatus>0</responseStatus><documentCompany>" + escape(company) + "</documentCompany><documentNumber>" + number
				+ "</documentNumber><documentType>" + escape(type) + "</documentType><uniqueKeyID>" + (++uniqueKey) + "</uniqueKeyID>";
	}

	private static String namespace(String[] service) {
		return "http://oracle.e1.bssv." + service[1] + "/";
	}

	private static String xml(Map<String, ?> fields) {
		StringBuilder xml = new StringBuilder();
		fields.forEach((name, value) -> {
			if (value instanceof List) {
				for (Object item : (List<?>) value) {
					xml.append('<').append(name).append('>').append(xml((Map<String, ?>) item)).append("</").append(name).append('>');
				}
			} else if (value != null) {
				xml.append('<').append(name).append('>').append(escape(String.valueOf(value))).append("</").append(name).append('>');
			}
		});
		return xml.toString();
	}

	private String fault(String[] service, String message) {
		return "<soapenv:Envelope xmlns:soapenv=\"" + ENVELOPE + "\"><soapenv:Body><soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>"
				+ escape(message) + "</faultstring><detail><ns:BusinessServiceException xmlns:ns=\"" + namespace(service) + "\"><message>"
				+ escape(message) + "</message><requestID>" + System.nanoTime() + "</requestID></ns:BusinessServiceException></detail>"
				+ "</soapenv:Fault></soapenv:Body></soapenv:Envelope>";
	}

	private String wsdl(String[] service) {
		String ns = namespace(service);
		String address = getWsdlHost() + service[0];
		// This schema types the request, the response and the fault as xs:anyType. The real
		// published business service WSDLs describe every field, so a client generated from this
		// WSDL gets no field structure.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\""
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"" + ns
				+ "\" targetNamespace=\"" + ns + "\" name=\"" + service[2] + "\"><types><xs:schema targetNamespace=\"" + ns + "\">"
				+ "<xs:element name=\"" + service[6] + "\" type=\"xs:anyType\"/><xs:element name=\"" + service[7] + "\" type=\"xs:anyType\"/>"
				+ "<xs:element name=\"BusinessServiceException\" type=\"xs:anyType\"/></xs:schema></types>"
				+ "<message name=\"" + service[6] + "\"><part name=\"" + service[6] + "\" element=\"tns:" + service[6] + "\"/></message>"
				+ "<message name=\"" + service[7] + "\"><part name=\"" + service[7] + "\" element=\"tns:" + service[7] + "\"/></message>"
				+ "<message name=\"BusinessServiceException\"><part name=\"fault\" element=\"tns:BusinessServiceException\"/></message>"
				+ "<portType name=\"" + service[4] + "\"><operation name=\"" + service[5] + "\"><input message=\"tns:" + service[6]
				+ "\"/><output message=\"tns:" + service[7] + "\"/><fault name=\"BusinessServiceException\" message=\"tns:BusinessServiceException\"/>"
				+ "</operation></portType><binding name=\"" + service[3] + "Binding\" type=\"tns:" + service[4] + "\">"
				+ "<soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/><operation name=\"" + service[5]
				+ "\"><soap:operation soapAction=\"\"/><input><soap:body use=\"literal\"/></input><output><soap:body use=\"literal\"/></output>"
				+ "<fault name=\"BusinessServiceException\"><soap:fault name=\"BusinessServiceException\" use=\"literal\"/></fault></operation></binding>"
				+ "<service name=\"" + service[2] + "\"><port name=\"" + service[3] + "\" binding=\"tns:" + service[3] + "Binding\">"
				+ "<soap:address location=\"" + address + "\"/></port></service></definitions>";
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

	private static Element first(Element parent) {
		if (parent == null) {
			return null;
		}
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

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
