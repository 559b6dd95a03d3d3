package com.valdador.plugin.drosed.webservice.hendler;

import com.valdador.plugin.drosed.service.SoapParameteres;
import com.valdador.plugin.drosed.service.SystemParametersKey;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import jakarta.xml.ws.handler.Handler;
import jakarta.xml.ws.handler.HandlerResolver;
import jakarta.xml.ws.handler.LogicalHandler;
import jakarta.xml.ws.handler.LogicalMessageContext;
import jakarta.xml.ws.handler.MessageContext;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.cxf.BusFactory;
import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.headers.Header;
import org.apache.cxf.jaxws.support.JaxWsEndpointImpl;
import org.apache.cxf.message.MessageUtils;
import org.apache.cxf.phase.Phase;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Adds the WS-Security UsernameToken with the JD Edwards user and password to the SOAP header of
 * each outgoing request of a port whose handler chain holds this handler. The header goes in through
 * the web service client's message before its envelope is written, so no SAAJ model is needed.
 */
public class SOAPHeaderHandler implements LogicalHandler<LogicalMessageContext> {

	private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
	private static final String PASSWORD_TEXT = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText";

	private final String username;
	private final String password;

	public SOAPHeaderHandler(String username, String password) {
		this.username = username;
		this.password = password;
	}

	/**
	 * The handlers of every call: the header with the user and password of the system parameters,
	 * and the XML log when JD.Edwards.debugXml is set.
	 */
	@SuppressWarnings("rawtypes")
	public static HandlerResolver getHendlerResolver() {
		final String username = SoapParameteres.getUsername();
		final String password = SoapParameteres.getPassword();
		final boolean debugXml = Boolean.TRUE.equals(SystemProperties.getBoolean(SystemParametersKey.XML_DEBUG.getName(), false));
		synchronized (SOAPHeaderHandler.class) {
			if (!BusFactory.getThreadDefaultBus().getOutInterceptors().contains(HEADER_WRITER)) {
				BusFactory.getThreadDefaultBus().getOutInterceptors().add(HEADER_WRITER);
			}
		}
		return portInfo -> {
			List<Handler> handlerList = new ArrayList<Handler>();
			handlerList.add(new SOAPHeaderHandler(username, password));
			if (debugXml) {
				handlerList.add(new SoapXmlLog("DEBUG SOAP XML"));
			}
			return handlerList;
		};
	}

	private static final AbstractSoapInterceptor HEADER_WRITER = new AbstractSoapInterceptor(Phase.PRE_PROTOCOL) {
		@Override
		public void handleMessage(SoapMessage message) {
			if (!MessageUtils.isRequestor(message) || !MessageUtils.isOutbound(message)
					|| !(message.getExchange().getEndpoint() instanceof JaxWsEndpointImpl)) {
				return;
			}
			for (Handler<?> handler : ((JaxWsEndpointImpl) message.getExchange().getEndpoint()).getJaxwsBinding().getHandlerChain()) {
				if (handler instanceof SOAPHeaderHandler) {
					message.getHeaders().add(((SOAPHeaderHandler) handler).securityHeader());
				}
			}
		}
	};

	private Header securityHeader() {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element security = document.createElementNS(WSSE, "wsse:Security");
			Element token = (Element) security.appendChild(document.createElementNS(WSSE, "wsse:UsernameToken"));
			token.appendChild(document.createElementNS(WSSE, "wsse:Username")).setTextContent(username == null ? "" : username);
			Element secret = (Element) token.appendChild(document.createElementNS(WSSE, "wsse:Password"));
			secret.setAttribute("Type", PASSWORD_TEXT);
			secret.setTextContent(password == null ? "" : password);
			return new Header(new QName(WSSE, "Security"), security);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean handleMessage(LogicalMessageContext context) {
		return true;
	}

	@Override
	public boolean handleFault(LogicalMessageContext context) {
		return true;
	}

	@Override
	public void close(MessageContext context) {
	}
}
