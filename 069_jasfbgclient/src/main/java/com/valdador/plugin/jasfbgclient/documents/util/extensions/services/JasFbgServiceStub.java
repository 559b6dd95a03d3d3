/*
 * Sends SOAP 1.1 requests for three service operations over HttpURLConnection and maps the XML
 * answers into the small holder classes nested below. Each public operation passes its parameters
 * as name/value pairs to call, which builds the envelope, posts it and parses the reply with a
 * namespace-aware DOM parser. call hands back either the operation's Response element or the SOAP
 * Fault element. The operation then either throws its own fault exception carrying the
 * faultstring, or reads the result through child and text, which match elements by local name
 * only. The endpoint is fixed when the stub is constructed.
 */
package com.valdador.plugin.jasfbgclient.documents.util.extensions.services;

import com.valdador.pwfl.administration.configuration.SystemProperties;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * SOAP 1.1 client of the JAS FBG service (IJasFbgService): LogOn gives the ticket that GetMrnInfo and
 * GetAdditionalInfo take. The service address is the system parameter JASFBGSERVICE.URL.
 */
public class JasFbgServiceStub {

	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * SOAP 1.1 envelope namespace, bound to the prefix s in the request built by call.
	 */
	private static final String ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";

	/**
	 * Not checked here: a null or blank endpoint is only rejected by call, with a RemoteException,
	 * on the first operation.
	 */
	private final String endpoint;

	/**
	 * The property is read once, and the value is kept in the final endpoint field; a later change
	 * of the property does not reach this instance.
	 */
	public JasFbgServiceStub() {
		this(SystemProperties.getString("JASFBGSERVICE.URL"));
	}

	public JasFbgServiceStub(String endpoint) {
		this.endpoint = endpoint;
	}

	/**
	 * Parameters left null on the LogOn object are omitted from the request. The result is the
	 * LogOnResult text, or null when that element is missing or marked xsi:nil.
	 */
	public LogOnResponse logOn(LogOn logOn) throws RemoteException, IJasFbgService_LogOn_ExceptionFault_FaultMessage {
		Element result = call("LogOn", new String[][] { { "userName", logOn.userName }, { "password", logOn.password } });
		if (isFault(result)) {
			String text = text(result, "faultstring");
			IJasFbgService_LogOn_ExceptionFault_FaultMessage fault = new IJasFbgService_LogOn_ExceptionFault_FaultMessage(text);
			// The same faultstring goes both into the exception message and into the ExceptionE
			// set on the exception.
			fault.setFaultMessage(new ExceptionE(text));
			throw fault;
		}
		LogOnResponse response = new LogOnResponse();
		response.logOnResult = text(result, "LogOnResult");
		return response;
	}

	public GetMrnInfoResponse getMrnInfo(GetMrnInfo getMrnInfo) throws RemoteException, IJasFbgService_GetMrnInfo_ExceptionFault_FaultMessage {
		Element result = call("GetMrnInfo", new String[][] { { "ticket", getMrnInfo.ticket }, { "mrn", getMrnInfo.mrn } });
		if (isFault(result)) {
			String text = text(result, "faultstring");
			IJasFbgService_GetMrnInfo_ExceptionFault_FaultMessage fault = new IJasFbgService_GetMrnInfo_ExceptionFault_FaultMessage(text);
			fault.setFaultMessage(new ExceptionE(text));
			throw fault;
		}
		GetMrnInfoResponse response = new GetMrnInfoResponse();
		Element info = child(result, "GetMrnInfoResult");
		// A missing or xsi:nil GetMrnInfoResult leaves getMrnInfoResult null, so the caller gets a
		// response with a null result rather than an exception.
		if (info != null && !"true".equals(info.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))) {
			MRNInfo mrnInfo = new MRNInfo();
			String date = text(info, "DataZgloszenia");
			// The text must be in XML Schema date/time lexical form; DatatypeFactory throws
			// IllegalArgumentException otherwise, and nothing here catches it.
			mrnInfo.dataZgloszenia = date == null ? null : DatatypeFactory.newDefaultInstance().newXMLGregorianCalendar(date).toGregorianCalendar();
			mrnInfo.kontrahent_NIP = text(info, "Kontrahent_NIP");
			String nrWlasny = text(info, "NrWlasny");
			// An absent or nil NrWlasny becomes 0, which cannot be told apart from a real 0;
			// non-numeric text throws NumberFormatException out of this method.
			mrnInfo.nrWlasny = nrWlasny == null ? 0 : Long.parseLong(nrWlasny);
			mrnInfo.kodFilii = text(info, "KodFilii");
			response.getMrnInfoResult = mrnInfo;
		}
		return response;
	}

	public GetAdditionalInfoResponse getAdditionalInfo(GetAdditionalInfo getAdditionalInfo)
			throws RemoteException, IJasFbgService_GetAdditionalInfo_ExceptionFault_FaultMessage {
		Element result = call("GetAdditionalInfo", new String[][] { { "ticket", getAdditionalInfo.ticket }, { "id", getAdditionalInfo.id },
				{ "typ", getAdditionalInfo.typ } });
		if (isFault(result)) {
			String text = text(result, "faultstring");
			IJasFbgService_GetAdditionalInfo_ExceptionFault_FaultMessage fault = new IJasFbgService_GetAdditionalInfo_ExceptionFault_FaultMessage(text);
			fault.setFaultMessage(new ExceptionE(text));
			throw fault;
		}
		GetAdditionalInfoResponse response = new GetAdditionalInfoResponse();
		Element array = child(result, "GetAdditionalInfoResult");
		// A missing result element leaves the result null, while an empty one gives a zero-length
		// array.
		if (array != null) {
			List<KeyValueOfstringstring_type0> pairs = new ArrayList<KeyValueOfstringstring_type0>();
			for (Node node = array.getFirstChild(); node != null; node = node.getNextSibling()) {
				// Only KeyValueOfstringstring children are taken, in document order; whitespace
				// text nodes and other elements are skipped.
				if (node instanceof Element && "KeyValueOfstringstring".equals(node.getLocalName())) {
					KeyValueOfstringstring_type0 pair = new KeyValueOfstringstring_type0();
					pair.key = text((Element) node, "Key");
					pair.value = text((Element) node, "Value");
					pairs.add(pair);
				}
			}
			response.getAdditionalInfoResult = new ArrayOfKeyValueOfstringstring();
			response.getAdditionalInfoResult.keyValueOfstringstring = pairs.toArray(new KeyValueOfstringstring_type0[0]);
		}
		return response;
	}

	/**
	 * call returns the Fault element itself in place of the response, so the local name "Fault" is
	 * what tells the two apart, e.g. from "GetMrnInfoResponse".
	 */
	private static boolean isFault(Element result) {
		return "Fault".equals(result.getLocalName());
	}

	/** Posts the operation; its response element, or the SOAP fault answered instead (see isFault). */
	private Element call(String operation, String[][] values) throws RemoteException {
		// Checked before any request is built or connection opened.
		if (endpoint == null || endpoint.trim().isEmpty()) {
			throw new RemoteException("Brak adresu usługi JASFBGSERVICE.URL");
		}
		StringBuilder body = new StringBuilder("<s:Envelope xmlns:s=\"" + ENVELOPE + "\"><s:Body><" + operation + " xmlns=\"" + NAMESPACE + "\">");
		for (String[] value : values) {
			// A null parameter is left out entirely rather than sent as an empty or nil element.
			if (value[1] != null) {
				body.append('<').append(value[0]).append('>').append(escape(value[1])).append("</").append(value[0]).append('>');
			}
		}
		body.append("</").append(operation).append("></s:Body></s:Envelope>");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + NAMESPACE + "IJasFbgService/" + operation + "\"");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			int status = connection.getResponseCode();
			// For a status of 400 or above, getInputStream would throw an IOException, so the
			// error stream is read instead; this is how a SOAP fault answered with HTTP 500 still
			// reaches the parser.
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			// getErrorStream returns null when the error response has no body.
			if (in == null) {
				throw new RemoteException("HTTP " + status);
			}
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			try (InputStream stream = in) {
				stream.transferTo(content);
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// Any DOCTYPE in the response makes parse throw; the exception is then wrapped as a
			// RemoteException below.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(content.toByteArray()));
			// Matching by local name works whatever prefix the server uses for the envelope.
			Element soapBody = child(document.getDocumentElement(), "Body");
			// The fault is looked for before the response element, so a fault body is returned to
			// the operation and not reported as a missing response.
			Element fault = soapBody == null ? null : child(soapBody, "Fault");
			if (fault != null) {
				return fault;
			}
			Element response = soapBody == null ? null : child(soapBody, operation + "Response");
			if (response == null) {
				throw new RemoteException("HTTP " + status + ": brak odpowiedzi " + operation);
			}
			return response;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new RemoteException(e.getMessage(), e);
		}
	}

	/**
	 * Searches direct children only, ignores namespaces, and returns the first match, or null when
	 * there is none.
	 */
	private static Element child(Element parent, String localName) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && localName.equals(node.getLocalName())) {
				return (Element) node;
			}
		}
		return null;
	}

	/**
	 * Returns null for a missing or xsi:nil element. For a present but empty element,
	 * getTextContent gives "".
	 */
	private static String text(Element parent, String localName) {
		Element element = child(parent, localName);
		return element == null || "true".equals(element.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil")) ? null
				: element.getTextContent();
	}

	/**
	 * & must be replaced first: if it came last, the "&lt;" made from "<" would become "&amp;lt;".
	 * This is enough for element content, e.g. "a<b&c" becomes "a&lt;b&amp;c".
	 */
	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Request holder with setters only; logOn reads the fields directly as the enclosing class.
	 */
	public static class LogOn {
		private String userName;
		private String password;

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public void setPassword(String password) {
			this.password = password;
		}
	}

	/**
	 * Filled only by logOn.
	 */
	public static class LogOnResponse {
		private String logOnResult;

		public String getLogOnResult() {
			return logOnResult;
		}
	}

	public static class GetMrnInfo {
		private String ticket;
		private String mrn;

		public void setTicket(String ticket) {
			this.ticket = ticket;
		}

		public void setMrn(String mrn) {
			this.mrn = mrn;
		}
	}

	/**
	 * getMrnInfoResult stays null when the service returned no result.
	 */
	public static class GetMrnInfoResponse {
		private MRNInfo getMrnInfoResult;

		public MRNInfo getGetMrnInfoResult() {
			return getMrnInfoResult;
		}
	}

	/**
	 * nrWlasny is a primitive long, so it holds 0 when the service sent none; the other fields are
	 * null in that case.
	 */
	public static class MRNInfo {
		private Calendar dataZgloszenia;
		private String kontrahent_NIP;
		private long nrWlasny;
		private String kodFilii;

		public Calendar getDataZgloszenia() {
			return dataZgloszenia;
		}

		public String getKontrahent_NIP() {
			return kontrahent_NIP;
		}

		public long getNrWlasny() {
			return nrWlasny;
		}

		public String getKodFilii() {
			return kodFilii;
		}
	}

	public static class GetAdditionalInfo {
		private String ticket;
		private String id;
		private String typ;

		public void setTicket(String ticket) {
			this.ticket = ticket;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setTyp(String typ) {
			this.typ = typ;
		}
	}

	public static class GetAdditionalInfoResponse {
		private ArrayOfKeyValueOfstringstring getAdditionalInfoResult;

		public ArrayOfKeyValueOfstringstring getGetAdditionalInfoResult() {
			return getAdditionalInfoResult;
		}
	}

	/**
	 * The array holds the pairs in the order the service sent them.
	 */
	public static class ArrayOfKeyValueOfstringstring {
		private KeyValueOfstringstring_type0[] keyValueOfstringstring;

		public KeyValueOfstringstring_type0[] getKeyValueOfstringstring() {
			return keyValueOfstringstring;
		}
	}

	/**
	 * key or value is null when the matching child element is absent or xsi:nil.
	 */
	public static class KeyValueOfstringstring_type0 {
		private String key;
		private String value;

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}
	}

	/** The service's fault detail: its message. */
	public static class ExceptionE {
		private final String message;

		public ExceptionE(String message) {
			this.message = message;
		}

		public String getMessage() {
			return message;
		}
	}
}
