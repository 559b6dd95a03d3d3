/*
 * Runs a manual check of the accounts export service from the command line. main replaces the
 * process-wide default HTTPS hostname verifier and converts a fixed start date to an XML calendar.
 * It then calls getJDEDate and logs the service messages, the status and each returned account.
 * getJDEDate builds a client with fixed credentials and an XML logging handler, and returns null
 * when the service answers with a business fault.
 */
package com.valdador.plugin.drosed.test;

import com.valdador.plugin.drosed.tools.Functions;
import com.valdador.plugin.drosed.webservice.exception.JDEException;
import com.valdador.plugin.drosed.webservice.hendler.SOAPHeaderHandler;
import com.valdador.plugin.drosed.webservice.hendler.SoapXmlLog;
import com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager.BusinessServiceException;
import com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager.BusinessServiceException_Exception;
import com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager.E1XeltoMessage;
import com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager.ValdadorExportAccountsElementVoOutput;
import com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager.ValdadorExportAccountsManager;
import com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager.ValdadorExportAccountsManagerService;
import com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager.ValdadorExportAccountsVoInput;
import com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager.ValdadorExportAccountsVoOutput;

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

public class TestAccountManager {

	private static final Logger log = LoggerFactory.getLogger(TestAccountManager.class);
	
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
    	LocalDateTime localDateTime = new LocalDateTime("2021-03-17");
    	XMLGregorianCalendar date = Functions.toXMLGregorianCalendar(localDateTime);
    	ValdadorExportAccountsVoOutput response = getJDEDate(date);
    	// A null response means getJDEDate caught a business fault and has already logged it.
    	if(response == null)
    		return;
    	
    	List<E1XeltoMessage> e1Messages = response.getE1Messages();
    	for(E1XeltoMessage e1XeltoMessage:e1Messages) {
    		log.debug(e1XeltoMessage.getMessage() + "\t" + e1XeltoMessage.getFileName());
    	}
		List<ValdadorExportAccountsElementVoOutput> accounts = response.getAccounts();
		int responseStatus = response.getResponseStatus();
		log.debug("" + responseStatus);
		log.debug("Size:\t" + accounts.size());
		// Each account is logged as one tab-separated line of company, cost center, description,
		// object account and subsidiary.
		for(ValdadorExportAccountsElementVoOutput vo:accounts) {
			log.debug( 
					  vo.getCompany() + "\t"
					+ vo.getCostCenter() + "\t"
					+ vo.getDescription() + "\t"
					+ vo.getObjectAccount() + "\t"
					+ vo.getSubsidiary() );
		}
    }
	
	
	private static ValdadorExportAccountsVoOutput getJDEDate(XMLGregorianCalendar date) throws Exception {
		final String SERVICE_NAME = "ValdadorExportAccountsManager";
		URL wsdlUrl = new URL("https://localhost:8285/PY910/" + SERVICE_NAME + "?wsdl");
		
		ValdadorExportAccountsManagerService service = new ValdadorExportAccountsManagerService(wsdlUrl);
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
        
        ValdadorExportAccountsManager port = service.getValdadorExportAccountsManagerPort();
		ValdadorExportAccountsVoInput voInput = new ValdadorExportAccountsVoInput();
		voInput.setUpdateDateFrom(date);
		// The cost center is set to an empty string rather than left null, so JAXB writes the
		// element into the request instead of omitting it.
		voInput.setCostCenter("");
		ValdadorExportAccountsVoOutput response = null;
        try {
            response = port.valdadorExportAccounts(voInput);
        } catch(BusinessServiceException_Exception bSE) {
        	
        	BusinessServiceException info = bSE.getFaultInfo();
            String infoMSG = info.getMessage();
            String infoRequest = info.getRequestID();
            String msg = bSE.getMessage();
            log.error("InfoMSG: " + infoMSG + " RequestID: " + infoRequest + "ErrorMSG: " + msg,bSE);

        } catch(Exception e) {
        	throw new JDEException(e.getMessage(),e);
        }
        
        
        return response;
	}

}
