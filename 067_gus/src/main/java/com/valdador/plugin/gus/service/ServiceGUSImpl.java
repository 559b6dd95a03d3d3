/*
 * Wraps the generated GUS SOAP client for the rest of the plugin. A single port is built lazily
 * from the configured WSDL address with a SoapXmlLog handler, then kept in a field that every
 * method uses. searchData and getFullRaport first check that the service reports status "1". If
 * the session status is not "1", they log in and attach the returned session id to the port as an
 * HTTP header. searchData reduces the input to digits, fills one search field, and returns the
 * first parsed record or null.
 */
package com.valdador.plugin.gus.service;

import com.valdador.plugin.gus.data.EconomicData;
import com.valdador.plugin.gus.hook.SystemParametersKey;
import com.valdador.plugin.gus.parser.XmlParser;
import com.valdador.plugin.gus.soap.hendler.SoapXmlLog;
import com.valdador.plugin.gus.type.RaportType;
import com.valdador.plugin.gus.type.SearchType;
import com.valdador.plugin.gus.type.Status;
import com.valdador.plugin.gus.webservice.IUslugaBIRzewnPubl;
import com.valdador.plugin.gus.webservice.ObjectFactory;
import com.valdador.plugin.gus.webservice.ParametryWyszukiwania;
import com.valdador.plugin.gus.webservice.UslugaBIRzewnPubl;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.ws.BindingProvider;
import jakarta.xml.ws.handler.Handler;
import jakarta.xml.ws.handler.HandlerResolver;
import jakarta.xml.ws.handler.MessageContext;
import jakarta.xml.ws.handler.PortInfo;
import jakarta.xml.ws.soap.AddressingFeature;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ServiceGUSImpl implements ServiceGUS {

    private static final Logger log = LoggerFactory.getLogger(ServiceGUSImpl.class); 	
	
	/**
	 * Session id from the most recent login; empty until login runs, and logout sends whatever
	 * value it holds.
	 */
	private String sid ="";
	/**
	 * Port shared by every method; only getPort assigns it, so a later change to the WSDL setting
	 * is not picked up by this instance.
	 */
	private IUslugaBIRzewnPubl port = null;

	/**
	 * Exchanges the configured key for a session id and rejects a blank one before attaching it,
	 * so a request never carries an empty sid header.
	 */
	private void login() throws Exception{
		String pKeyTest = SystemProperties.getPassword(SystemParametersKey.PARAM_KEY.getName()); 
		sid = getPort().zaloguj(pKeyTest);
		log.debug("Login to GUS, sid: "+sid);
		if(StringUtils.isBlank(sid) ){
			log.debug("ERROR LOGIN, NO SID");
			throw new Exception("ERROR LOGIN, NO SID");
		}
		
		addSID(sid);
	}
	
	@Override
	public void logout() throws MalformedURLException{
		getPort().wyloguj(sid);
		log.debug("Logout from GUS, sid: "+sid);
	}

	@Override
	public String getStatus() throws MalformedURLException{
		IUslugaBIRzewnPubl port = getPort();
		StringBuilder sb = new StringBuilder("\nSTATUS:\n");
		sb.append(Status.STAN_DANYCH+":\t")		.append(port.getValue(Status.STAN_DANYCH.toString())).append("\n");
		sb.append(Status.KOMUNIKAT_KOD+":\t")	.append(port.getValue(Status.KOMUNIKAT_KOD.toString())).append("\n");
		sb.append(Status.KOMUNIKAT_TRESC+":\t")	.append(port.getValue(Status.KOMUNIKAT_TRESC.toString())).append("\n");
		sb.append(Status.STATUS_SESJI+":\t")	.append(port.getValue(Status.STATUS_SESJI.toString())).append("\n");
		sb.append(Status.STATUS_USLUGI+":\t")	.append(port.getValue(Status.STATUS_USLUGI.toString())).append("\n");
		sb.append(Status.KOMUNIKAT_USLUGI+":\t").append(port.getValue(Status.KOMUNIKAT_USLUGI.toString())).append("\n");
		
		
		return sb.toString();
	}

	@Override
	public EconomicData searchData(String value,SearchType searchType) throws Exception,MalformedURLException {

		// The debug flag is static on SoapXmlLog, so reading the setting on each search switches
		// XML logging for every handler at once.
		SoapXmlLog.debug = SystemProperties.getBoolean(SystemParametersKey.DEBUG_XML.getName());
		
		// Must run before the search: it fails if the service is down and logs in when the session
		// is inactive, which sets the sid header the search needs.
		check();

		IUslugaBIRzewnPubl port = getPort();
		ObjectFactory obj = new ObjectFactory();
		
		ParametryWyszukiwania pParametryWyszukiwania = new ParametryWyszukiwania();
						
		//Clear value for only number
		value = value.replaceAll("[^0-9]", "");
		
		// The value was reduced to digits above, so "12-345 67" is sent as "1234567"; a null value
		// already fails with a NullPointerException before any request.
		log.debug("Search "+searchType +" value: "+ value);
		// Only the field matching the search type is filled and the others stay unset; an
		// unhandled type throws before anything is sent.
		switch (searchType) {
		case KRS:
			JAXBElement<String> param = obj.createParametryWyszukiwaniaKrs(value);
			pParametryWyszukiwania.setKrs(param);
			break;
		case NIP:
			param = obj.createParametryWyszukiwaniaNip(value);
			pParametryWyszukiwania.setNip(param);
			break;			
		case REGON:
			param = obj.createParametryWyszukiwaniaRegon(value);
			pParametryWyszukiwania.setRegon(param);
			break;
		default:
			throw new Exception("No supported parametr: "+searchType);
		}
		
		String resposneXML = port.daneSzukajPodmioty(pParametryWyszukiwania );
		
		// Runs before the empty check so the contexts are logged even when the reply is empty.
		debugHeader();
		
		// A null or empty reply is treated as "not found" and gives null.
		if(StringUtils.isEmpty(resposneXML)){
			return null;
		}
				
		XmlParser parser = new XmlParser(resposneXML);
		
		// When the reply lists several entities, only the first one is returned.
		List<EconomicData> economicDatas = parser.getEconomicDatas();
		if(economicDatas.isEmpty()){
			return null;			
		}
		EconomicData economic = parser.getEconomicDatas().get(0);
		return economic;
	}

	@Override
	public String getFullRaport(String regon,RaportType raportType) throws Exception{
		check();
		
		IUslugaBIRzewnPubl port = getPort();
	
		return port.danePobierzPelnyRaport(regon,raportType.toString());
	}
		
	/**
	 * The service check comes first, so no login is attempted while the service reports itself
	 * unavailable.
	 */
	private void check() throws Exception {
		checkService();
		checkSession();
	}
	
	/**
	 * Any status other than the string "1" counts as unavailable, and the service's own message
	 * goes into the exception text.
	 */
	private void checkService() throws Exception{
		IUslugaBIRzewnPubl port = getPort();
		String serviceStatus = port.getValue(Status.STATUS_USLUGI.toString());
		if(!serviceStatus.equals("1")){
			String serviceMsg = port.getValue(Status.KOMUNIKAT_USLUGI.toString());
			throw new Exception("The service is not available. Messege: "+ serviceMsg);
		}
	}

	/**
	 * Logs in again whenever the session status is not "1", so an expired session is renewed
	 * before the call proceeds.
	 */
	private void checkSession() throws Exception{
		IUslugaBIRzewnPubl port = getPort();
		String sessionStatus = port.getValue(Status.STATUS_SESJI.toString());
		if(!sessionStatus.equals("1")){
			login();
		}
	}
	
	/**
	 * Reads the WSDL address on each call; getPort calls this only while no port exists, so a bad
	 * setting raises MalformedURLException on first use.
	 */
	private UslugaBIRzewnPubl getService() throws MalformedURLException {
		URL wsdl = new URL(SystemProperties.getString(SystemParametersKey.WSDL_HOST.getName()));
		UslugaBIRzewnPubl service = new UslugaBIRzewnPubl(wsdl);

		//Add handler
		service.setHandlerResolver(new HandlerResolver() {
			@Override
			public List<Handler> getHandlerChain(PortInfo portInfo) {
				List<Handler> handlerList = new ArrayList<Handler>();
				handlerList.add(new SoapXmlLog(service.getServiceName().getLocalPart()));
				return handlerList;
			}
		});
		return service;
	}

	/**
	 * Creates the port on first use with WS-Addressing enabled, then returns the same instance
	 * every time.
	 */
	private IUslugaBIRzewnPubl getPort() throws MalformedURLException {
		if(port == null){
			port = getService().getE3(new AddressingFeature());
		}		
		return port;
	}

	/**
	 * Replaces the whole HTTP header map in the request context with one holding only sid, wrapped
	 * in a HashMap so the map stays mutable.
	 */
	private void addSID(String sid) throws MalformedURLException {
		IUslugaBIRzewnPubl port = getPort();

		//Send the session id as an HTTP header with every request
		Map<String, Object> requestContextMap = ((BindingProvider) port).getRequestContext(); 
		requestContextMap.put(MessageContext.HTTP_REQUEST_HEADERS,  
		      new HashMap<>(Collections.singletonMap("sid",  
		                               Collections.singletonList(sid)))
		);
	}
	
	/**
	 * When XML debugging is on, writes every key and value of the port's request and response
	 * contexts to the debug log; the response context reflects the latest call.
	 */
	private void debugHeader() throws MalformedURLException {

		if(SystemProperties.getBoolean(SystemParametersKey.DEBUG_XML.getName())){ 
		
			IUslugaBIRzewnPubl port = getPort();
			
			StringBuilder sb = new StringBuilder("\n\nDEBUG\n");
			Map<String, Object> requestContextMap = ((BindingProvider) port).getRequestContext();
			sb.append("Request Header\n\n");
			for (String key : requestContextMap.keySet()) {
			    sb.append(key).append(" : ").append(requestContextMap.get(key)).append("\n");
			}
			
			Map<String, Object> responseContextMap = ((BindingProvider) port).getResponseContext();
			sb.append("Response Header\n\n");
			for (String key : responseContextMap.keySet()) {
			    sb.append(key).append(" : ").append(responseContextMap.get(key)).append("\n");
			}
			
			log.debug(sb.toString());
		}
	}
}
