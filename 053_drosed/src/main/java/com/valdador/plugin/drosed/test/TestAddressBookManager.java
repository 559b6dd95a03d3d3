/*
 * Runs a manual check of the address book export service from the command line. main replaces the
 * process-wide default HTTPS hostname verifier and turns a fixed start date into an XML calendar.
 * It then calls getJDEDate and logs the service messages, the status and each returned address.
 * getJDEDate builds a client with fixed credentials and an XML logging handler. It returns null on
 * a business fault and wraps any other failure in a JDEException.
 */
package com.valdador.plugin.drosed.test;

import com.valdador.plugin.drosed.tools.Functions;
import com.valdador.plugin.drosed.webservice.exception.JDEException;
import com.valdador.plugin.drosed.webservice.hendler.SOAPHeaderHandler;
import com.valdador.plugin.drosed.webservice.hendler.SoapXmlLog;
import com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager.BusinessServiceException;
import com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager.BusinessServiceException_Exception;
import com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager.E1XeltoMessage;
import com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager.ValdadorExportAddressBookAddressVoOutput;
import com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager.ValdadorExportAddressBookManager;
import com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager.ValdadorExportAddressBookManagerService;
import com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager.ValdadorExportAddressBookVoInput;
import com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager.ValdadorExportAddressBookVoOutput;

import jakarta.xml.ws.handler.Handler;
import jakarta.xml.ws.handler.HandlerResolver;
import jakarta.xml.ws.handler.PortInfo;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.xml.datatype.XMLGregorianCalendar;

import org.joda.time.LocalDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestAddressBookManager {

	private static final Logger log = LoggerFactory.getLogger(TestAddressBookManager.class);
	
	public static void main( String[] args ) throws IOException, Exception
    {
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
    	LocalDateTime localDateTime = new LocalDateTime("2020-01-01");
    	XMLGregorianCalendar date = Functions.toXMLGregorianCalendar(localDateTime);
    	ValdadorExportAddressBookVoOutput response = getJDEDate(date);
    	// A null response means getJDEDate caught a business fault and has already logged it.
    	if(response == null)
    		return;
    	
    	List<E1XeltoMessage> e1Messages = response.getE1Messages();
    	for(E1XeltoMessage e1XeltoMessage:e1Messages) {
    		log.debug(e1XeltoMessage.getMessage() + "\t" + e1XeltoMessage.getFileName());
    	}
		List<ValdadorExportAddressBookAddressVoOutput> addresses = response.getAddresses();
		int responseStatus = response.getResponseStatus();
		log.debug("" + responseStatus);
		log.debug("Size:\t" + addresses.size());
		// Each address is logged as one tab-separated line of address number, mailing name and
		// address.
		for(ValdadorExportAddressBookAddressVoOutput vo:addresses) {
			log.debug( 
						vo.getAddressNumber() + "\t" + 
						vo.getNameMailing() + "\t" +
						vo.getAddress());
		}
    }
	
	
	private static ValdadorExportAddressBookVoOutput getJDEDate(XMLGregorianCalendar date) throws Exception {
		final String SERVICE_NAME = "ValdadorExportAddressBookManager";
		
		URL wsdlUrl = new URL("https://<127.0.0.1>:8285/DY910/" + SERVICE_NAME + "?wsdl");
		
		ValdadorExportAddressBookManagerService service = new ValdadorExportAddressBookManagerService(wsdlUrl);
        // A new handler list is built on each request for a port, with the header handler placed
        // ahead of the XML logging handler.
        service.setHandlerResolver(new HandlerResolver()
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
		
        ValdadorExportAddressBookManager port = service.getValdadorExportAddressBookManagerPort();
		ValdadorExportAddressBookVoInput voInput = new ValdadorExportAddressBookVoInput();
		// Only the update date is set as a filter; unlike the accounts request, no other field is
		// filled in.
		voInput.setUpdateDateFrom(date);
		
		
		
		ValdadorExportAddressBookVoOutput response = null;
		
        try {
            response = port.valdadorExportAddressBook(voInput);
        } catch(BusinessServiceException_Exception bSE) {
            BusinessServiceException info = bSE.getFaultInfo();
            String infoMSG = info.getMessage();
            String infoRequest = info.getRequestID();
            String msg = bSE.getMessage();
            log.error("InfoMSG: " + infoMSG + " RequestID: " + infoRequest + "ErrorMSG: " + msg,bSE);
        } catch(Exception e) {
        	log.debug("JDE Service Error:\t" + e.getMessage(), e);
        	throw new JDEException(e.getMessage());
        }
        
        
        
        return response;
	}

}
