/*
 * Standalone connectivity check for the GUS SOAP client. It builds the service from a fixed WSDL
 * address, attaches a SoapXmlLog handler, and reads the service status value. It then logs in with
 * a fixed key and logs the returned session id.
 */
package com.valdador.plugin.gus.test;

import com.valdador.plugin.gus.soap.hendler.SoapXmlLog;
import com.valdador.plugin.gus.webservice.IUslugaBIRzewnPubl;
import com.valdador.plugin.gus.webservice.UslugaBIRzewnPubl;

import jakarta.xml.ws.handler.Handler;
import jakarta.xml.ws.handler.HandlerResolver;
import jakarta.xml.ws.handler.PortInfo;
import jakarta.xml.ws.soap.AddressingFeature;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnTest {

    private static final Logger log = LoggerFactory.getLogger(ConnTest.class); 	
	
	public static void main(String[] args) {
		
		URL wsdl;
		// Only MalformedURLException is caught; failures from the remote calls propagate out of
		// main.
		try {
			wsdl = new URL("https://wyszukiwarkaregontest.stat.gov.pl/wsBIR/wsdl/UslugaBIRzewnPubl.xsd");
		
			UslugaBIRzewnPubl service = new UslugaBIRzewnPubl(wsdl);
			
			service.setHandlerResolver(new HandlerResolver() {
				@Override
				public List<Handler> getHandlerChain(PortInfo portInfo) {
					List<Handler> handlerList = new ArrayList<Handler>();
					handlerList.add(new SoapXmlLog("GUS TEST"));
					return handlerList;
				}
			});
			
			log.debug(service.getServiceName().toString());
		
			// Uses the same AddressingFeature as ServiceGUSImpl, so the port is set up the same
			// way as in the service class.
			IUslugaBIRzewnPubl port = service.getE3(new AddressingFeature());
			
			String statusUslugi="StatusUslugi";
			String result = port.getValue(statusUslugi);
			
			log.debug("Status uslugi:"+result);
						
			String pKeyTest = "abcde12345abcde12345";
			// The session id is only logged here and nothing else uses it.
			String ssid = port.zaloguj(pKeyTest);
			log.debug(ssid);
						
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
