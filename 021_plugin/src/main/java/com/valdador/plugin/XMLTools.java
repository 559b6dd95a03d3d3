/*
 * Builds a small invoice response XML document from a map of strings and writes it to disk,
 * returning the file's path. The file name combines the otm_invoice_id value with a millisecond
 * timestamp. Each of seven fixed map keys becomes the text of one child element under a
 * WorkflowInvoiceResponse root.
 */
package com.valdador.plugin;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLTools {

	public static Logger log = Logger.getLogger(XMLTools.class); 
	/**
	 * Suffix appended to every generated file name.
	 */
	public static String _xmlExtension = ".xml";
	
	/**
	 * Returns the full path even when the later transform fails. It returns an empty string when
	 * the failure happens before the path is built, such as a missing otm_invoice_id making concat
	 * throw NullPointerException. No exception ever leaves the method.
	 */
	public static String generateOTMResponse(String filePath, Map<String,String> data) {
		
		String pathToXML = "";

		try {
			String fileName = "invoice-response-".concat(data.get("otm_invoice_id"));
			// Millisecond precision means two responses for the same invoice share a name only if
			// they are made in the same millisecond; a name looks like
			// invoice-response-<id>-<yyyyMMddHHmmssSSS>.xml.
			String timestamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
			fileName = fileName.concat("-").concat(timestamp);
			
			// filePath is joined with no separator, so it must already end with one, for example a
			// directory path with a trailing slash.
			pathToXML = filePath.concat(fileName).concat(_xmlExtension);
				
			log.debug("XML_TOOLS: rozpoczynam generowanie pliku dla OTM: "+ pathToXML);
			
	        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			
			// root elements
			Document doc = docBuilder.newDocument();
			Element rootElement = doc.createElement("WorkflowInvoiceResponse");
			// Declares the win prefix on the root only; the elements themselves are created
			// without a namespace.
			rootElement.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:win", "http://xmlns.workflow.com/invoice");
			doc.appendChild(rootElement);
			
			Element otmInvoiceId = doc.createElement("OtmInvoiceId");
			Element otmVoucherId = doc.createElement("OtmVoucherId");
			Element otmDomainName = doc.createElement("OtmDomainName");
			Element workflowInvoiceId = doc.createElement("WorkflowInvoiceId");
			Element importStatus = doc.createElement("ImportStatus");
			Element approvalStatus = doc.createElement("ApprovalStatus"); 
			Element errorLog = doc.createElement("ErrorLog");
		
			rootElement.appendChild(otmInvoiceId);
			rootElement.appendChild(otmVoucherId);
			rootElement.appendChild(otmDomainName);
			rootElement.appendChild(workflowInvoiceId);
			rootElement.appendChild(importStatus);
			rootElement.appendChild(approvalStatus);
			rootElement.appendChild(errorLog);

			otmInvoiceId.appendChild(doc.createTextNode(data.get("otm_invoice_id")));
			otmVoucherId.appendChild(doc.createTextNode(data.get("otm_voucher_id")));
			otmDomainName.appendChild(doc.createTextNode(data.get("otm_domain_name")));
			workflowInvoiceId.appendChild(doc.createTextNode(data.get("workflow_invoice_id")));
			importStatus.appendChild(doc.createTextNode(data.get("import_status")));
			approvalStatus.appendChild(doc.createTextNode(data.get("approval_status")));
			errorLog.appendChild(doc.createTextNode(data.get("error_log")));
			
			// zapis pliku do dysku
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			// A default Transformer does an identity copy of the DOM to the file, with no
			// indentation requested.
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(new File(pathToXML).getAbsolutePath());
			transformer.transform(source, result);		
			
			log.debug("XML_TOOLS: zakonczono generowanie pliku dla OTM");
			
		} catch(Exception e) {			
			// Errors are only logged, so a caller cannot tell from the returned path alone whether
			// the file was written.
			log.error(e.getMessage(), e);
		}
		
		return pathToXML;
	}
	
}
