/*
 * Runs a manual check of the purchase orders export service from the command line. main replaces
 * the process-wide default HTTPS hostname verifier and asks getJDEDate for orders updated after a
 * fixed start date. It logs the response status and each order's company between START and END
 * marker lines. getJDEDate catches only the purchase orders business fault, returning null for it,
 * and lets every other exception propagate.
 */
package com.valdador.plugin.drosed.test;

import com.valdador.plugin.drosed.tools.Functions;
import com.valdador.plugin.drosed.webservice.hendler.SOAPHeaderHandler;
import com.valdador.plugin.drosed.webservice.hendler.SoapXmlLog;
import com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager.BusinessServiceException_Exception;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager.ValdadorExportPurchaseOrdersManager;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager.ValdadorExportPurchaseOrdersManagerService;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager.ValdadorExportPurchaseOrdersOrderVoOutput;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager.ValdadorExportPurchaseOrdersVoInput;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager.ValdadorExportPurchaseOrdersVoOutput;

import jakarta.xml.ws.handler.Handler;
import jakarta.xml.ws.handler.HandlerResolver;
import jakarta.xml.ws.handler.PortInfo;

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

import org.joda.time.LocalDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestpurchestOrdersManagar {

	private static final Logger log = LoggerFactory.getLogger(TestpurchestOrdersManagar.class);
	
	public static void main( String[] args ) throws IOException, Exception
    {
		log.debug("------------------START---------------------");
	    // The previous default verifier is kept so that any host name other than "localhost" is
	    // still checked by it.
	    HostnameVerifier defaultHostnameVerifier = HttpsURLConnection
	    .getDefaultHostnameVerifier();
	    HostnameVerifier localhostAcceptedHostnameVerifier = new HostnameVerifier()
	    {
	    @Override
	    public boolean verify( String hostname, SSLSession sslSession )
	    {
	        if ( hostname.equals( "localhost" ) )
	        {
	            return true;
	        }
	        else
	        {
	            return defaultHostnameVerifier.verify( hostname, sslSession );
	        }
	    }
	    };
        // setDefaultHostnameVerifier is static, so the change applies to every HttpsURLConnection
        // created afterwards in this JVM.
        HttpsURLConnection.setDefaultHostnameVerifier( localhostAcceptedHostnameVerifier );
    	// The start date lies far in the past, so the request covers every order whose update date
    	// is later than it.
    	LocalDateTime localDateTime = new LocalDateTime("1920-06-01");
    	XMLGregorianCalendar date = Functions.toXMLGregorianCalendar(localDateTime);
    	ValdadorExportPurchaseOrdersVoOutput response = getJDEDate(date);
    	// The END marker is also logged on this path, so every completed run shows a matching
    	// START and END line.
    	if(response == null) {
    		log.debug("NULL");
    		log.debug("------------------END---------------------");
    		return;
    	}
    	
    	response.getE1Messages();
		response.getOrders();
		response.getResponseStatus();
		// Logs the status, then one line per order holding only its order company.
		log.debug("" + response.getResponseStatus());
		List<ValdadorExportPurchaseOrdersOrderVoOutput> orders1 = response.getOrders();
		for(ValdadorExportPurchaseOrdersOrderVoOutput order:orders1) {
			log.debug(order.getOrderCompany());
		}
		
		
		log.debug("------------------END---------------------");
    }
	
	
	private static ValdadorExportPurchaseOrdersVoOutput getJDEDate(XMLGregorianCalendar date) throws MalformedURLException, DatatypeConfigurationException, BusinessServiceException_Exception {
		final String SERVICE_NAME = "ValdadorExportPurchaseOrdersManager";
		
		URL wsdlUrl = new URL("https://localhost:8184/DV910/" + SERVICE_NAME + "?wsdl");
		
		ValdadorExportPurchaseOrdersManagerService sePurchaseOrdersManagerService = new ValdadorExportPurchaseOrdersManagerService(wsdlUrl);
		// A new handler list is built on each request for a port, with the header handler placed
		// ahead of the XML logging handler.
		sePurchaseOrdersManagerService.setHandlerResolver(new HandlerResolver()
        {
            public List<Handler> getHandlerChain(PortInfo portInfo)
            {
                List<Handler> handlerList = new ArrayList<Handler>();
                handlerList.add(new SOAPHeaderHandler("SERVICE_USER","PASSWORD_PLACEHOLDER"));

                /* Handler do logowania XML */
                 handlerList.add( new SoapXmlLog("DEBUG SOAP XML") );

                return handlerList;
            }
        });
		ValdadorExportPurchaseOrdersManager port = sePurchaseOrdersManagerService.getValdadorExportPurchaseOrdersManagerPort();
		ValdadorExportPurchaseOrdersVoInput valdadorExportPurchaseOrders = new ValdadorExportPurchaseOrdersVoInput();
		valdadorExportPurchaseOrders.setUpdateDateFrom(date);
		ValdadorExportPurchaseOrdersVoOutput response = null;
		
        // Only the business fault of the purchase orders service is caught here. Its stack trace
        // goes to standard error and null is returned, while any other exception leaves main
        // unwrapped.
        try {
            response = port.valdadorExportPurchaseOrders(valdadorExportPurchaseOrders);
        } catch(com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager.BusinessServiceException_Exception e) {
			e.printStackTrace();
        }
        
        
        
        return response;
	}

}
