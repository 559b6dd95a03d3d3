/*
 * Calls the purchase-orders export SOAP service once and appends selected order lines to a
 * semicolon-separated file. main first widens the JVM-wide default HTTPS hostname check so the
 * name localhost is also accepted. It then builds an update-from date and hands it to getJDEDate,
 * which loads the WSDL, attaches a header handler and a SOAP logging handler, and sends the
 * request. A business fault is printed and becomes a null response, which ends main early.
 * Otherwise the header and each kept order are appended to the same file, one write per row.
 */
package com.valdador.plugin.drosed.test;

import com.valdador.plugin.drosed.tools.Functions;
import com.valdador.plugin.drosed.webservice.hendler.SOAPHeaderHandler;
import com.valdador.plugin.drosed.webservice.hendler.SoapXmlLog;
import com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager.BusinessServiceException_Exception;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2.ValdadorExportPurchaseOrdersManager2;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2.ValdadorExportPurchaseOrdersManager2Service;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2.ValdadorExportPurchaseOrdersOrderVoOutput;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2.ValdadorExportPurchaseOrdersVoInput;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2.ValdadorExportPurchaseOrdersVoOutput;

import jakarta.xml.ws.handler.Handler;
import jakarta.xml.ws.handler.HandlerResolver;
import jakarta.xml.ws.handler.PortInfo;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.io.FileUtils;
import org.joda.time.LocalDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestpurchestOrdersManagar2 {

	private static final Logger log = LoggerFactory.getLogger(TestpurchestOrdersManagar2.class);


	public static void main(String[] args) throws IOException, Exception {
		// Captured before replacement so the new verifier can hand every name other than localhost
		// to the original check.
		HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
		HostnameVerifier localhostAcceptedHostnameVerifier = new HostnameVerifier() {
	        public boolean verify(String hostname, SSLSession sslSession) {
	            return "localhost".equals(hostname) || defaultHostnameVerifier.verify(hostname, sslSession);
	        }
		};
		
	    // Process-wide: affects every HttpsURLConnection opened afterwards in this JVM, including
	    // the WSDL download in getJDEDate, so it has to run before that call.
	    HttpsURLConnection.setDefaultHostnameVerifier(localhostAcceptedHostnameVerifier);
	    
	    // Joda resolves this through the default time zone when Functions turns it into the XML
	    // calendar sent as the lower bound on order update date.
	    LocalDateTime localDateTime = new LocalDateTime("1920-06-01");
	    XMLGregorianCalendar date = Functions.toXMLGregorianCalendar(localDateTime);
	    
	    // A null result means getJDEDate caught a business fault, so nothing is written.
	    ValdadorExportPurchaseOrdersVoOutput response = TestpurchestOrdersManagar2.getJDEDate(date);
	    if(response == null)
	    	return;
	    
	    response.getE1Messages();
	    response.getOrders();
	    response.getResponseStatus();
	    
	    log.debug("" + response.getOrders().size());
	    
	    List<ValdadorExportPurchaseOrdersOrderVoOutput> orders = response.getOrders();
	    
	    // Column order here matches the append order in the loop below.
	    String header = "amountOpen;amountReceived;dateTransaction;objectAccount;orderCompany;orderLine;orderNumber;orderSuffix;orderType;"
	    				+ "purchasingCostCenter;subledger;subledgerType;subsidiary;\n";
	    
	    File file = new File("/home/jdoe/Project/Client/purchestOrdersManagar2Filtr_test.csv");
	    // Append mode: running again adds a second header after earlier rows rather than replacing
	    // the file.
	    FileUtils.write(file, header, true);
	    
	    // Only the two fixed order numbers pass the check below; every other order is skipped.
	    for (ValdadorExportPurchaseOrdersOrderVoOutput valdadorExportPurchaseOrdersOrderVoOutput : orders) {
	    	//filtr
	    	if(valdadorExportPurchaseOrdersOrderVoOutput.getOrderNumber() != 20040044 && valdadorExportPurchaseOrdersOrderVoOutput.getOrderNumber() != 20040043)
	    		continue;

	    	StringBuilder sb = new StringBuilder();
	    	sb.append(valdadorExportPurchaseOrdersOrderVoOutput.getAmountOpen()).append(";");
	    	sb.append(valdadorExportPurchaseOrdersOrderVoOutput.getAmountReceived()).append(";");
	    	// The transaction date is converted to java.sql.Date, whose text form is
	    	// year-month-day; a missing date would throw inside convertDate.
	    	sb.append(Functions.convertDate(valdadorExportPurchaseOrdersOrderVoOutput.getDateTransaction())).append(";");
	    	sb.append(valdadorExportPurchaseOrdersOrderVoOutput.getObjectAccount()).append(";");
	    	sb.append(valdadorExportPurchaseOrdersOrderVoOutput.getOrderCompany()).append(";");
	    	sb.append(valdadorExportPurchaseOrdersOrderVoOutput.getOrderLine()).append(";");
	    	sb.append(valdadorExportPurchaseOrdersOrderVoOutput.getOrderNumber()).append(";");
	    	sb.append(valdadorExportPurchaseOrdersOrderVoOutput.getOrderSuffix()).append(";");
	    	sb.append(valdadorExportPurchaseOrdersOrderVoOutput.getOrderType()).append(";");
	    	sb.append(valdadorExportPurchaseOrdersOrderVoOutput.getPurchasingCostCenter()).append(";");
	    	sb.append(valdadorExportPurchaseOrdersOrderVoOutput.getSubledger()).append(";");
	    	sb.append(valdadorExportPurchaseOrdersOrderVoOutput.getSubledgerType()).append(";");
	    	// The last column ends the row with a newline instead of a separator.
	    	sb.append(valdadorExportPurchaseOrdersOrderVoOutput.getSubsidiary()).append("\n");

	    	// Each row is a separate append, so the file is reopened once per kept order.
	    	FileUtils.write(file, sb.toString(), true);
		}
	    
	    log.debug("------------------END---------------------");
	}

	/**
	 * Builds a fresh service, proxy and request on every call and returns the parsed response, or
	 * null when the service answers with a business fault.
	 */
	private static ValdadorExportPurchaseOrdersVoOutput getJDEDate(XMLGregorianCalendar date) throws MalformedURLException, DatatypeConfigurationException, BusinessServiceException_Exception {
		String SERVICE_NAME = "SuncodeExportPurchaseOrdersManager2";

		// The WSDL is fetched over HTTPS from a localhost host, which is why main installs the
		// widened hostname verifier first.
		URL wsdlUrl = new URL("https://localhost:8285/PY910/" + SERVICE_NAME + "?wsdl");

		ValdadorExportPurchaseOrdersManager2Service sePurchaseOrdersManagerService = new ValdadorExportPurchaseOrdersManager2Service(wsdlUrl);

		// Must be set before getting the port, since JAX-WS takes the proxy's handler chain from
		// the resolver when the port is created.
		sePurchaseOrdersManagerService.setHandlerResolver(new HandlerResolver() {

			@Override
			public List<Handler> getHandlerChain(PortInfo portInfo) {
				List<Handler> handlerList = new ArrayList<>();
				handlerList.add(new SOAPHeaderHandler("<username>", "<password>"));
				handlerList.add(new SoapXmlLog("DEBUG SOAP XML"));
				return handlerList;
			}
		});

		ValdadorExportPurchaseOrdersManager2 port = sePurchaseOrdersManagerService.getValdadorExportPurchaseOrdersManager2Port();
		ValdadorExportPurchaseOrdersVoInput valdadorExportPurchaseOrders = new ValdadorExportPurchaseOrdersVoInput();

		// Only the update-from date is filled in; every other input field stays at its default.
		valdadorExportPurchaseOrders.setUpdateDateFrom(date);
		ValdadorExportPurchaseOrdersVoOutput response = null;
		try {

			// On a business fault the stack trace is printed and response keeps its null value.
			response = port.valdadorExportPurchaseOrders2(valdadorExportPurchaseOrders);
		}catch(com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2.BusinessServiceException_Exception e) {
			e.printStackTrace();
		}
		return response;
	}



}
