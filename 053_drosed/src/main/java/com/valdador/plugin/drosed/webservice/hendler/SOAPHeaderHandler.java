/*
 * Builds a handler chain for JAX-WS ports. The static resolver reads the user, the password and
 * the debug flag once, then gives each port a new list. That list holds a header handler and, when
 * debugging is on, an XML log. On each outbound message, the header handler adds a wsse Security
 * block to the SOAP header; inbound messages and faults pass through untouched.
 */
package com.valdador.plugin.drosed.webservice.hendler;

import com.valdador.plugin.drosed.service.SoapParameteres;
import com.valdador.plugin.drosed.service.SystemParametersKey;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import jakarta.xml.soap.SOAPElement;
import jakarta.xml.soap.SOAPEnvelope;
import jakarta.xml.soap.SOAPException;
import jakarta.xml.ws.handler.Handler;
import jakarta.xml.ws.handler.HandlerResolver;
import jakarta.xml.ws.handler.MessageContext;
import jakarta.xml.ws.handler.soap.SOAPHandler;
import jakarta.xml.ws.handler.soap.SOAPMessageContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Adds the WS-Security UsernameToken with the JD Edwards user and password to the SOAP header of
 * each outgoing request of a port whose handler chain holds this handler.
 */
public class SOAPHeaderHandler implements SOAPHandler<SOAPMessageContext> {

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
		// These values are read when the resolver is built, so a later change to the parameters
		// reaches only resolvers built after it.
		final String username = SoapParameteres.getUsername();
		final String password = SoapParameteres.getPassword();
		final boolean debugXml = Boolean.TRUE.equals(SystemProperties.getBoolean(SystemParametersKey.XML_DEBUG.getName(), false));
		// Each port gets new handler instances; JAX-WS runs logical handlers such as the log
		// before SOAP handlers on outbound messages, and the log sees only the body, never this
		// header.
		return portInfo -> {
			List<Handler> handlerList = new ArrayList<Handler>();
			handlerList.add(new SOAPHeaderHandler(username, password));
			if (debugXml) {
				handlerList.add(new SoapXmlLog("DEBUG SOAP XML"));
			}
			return handlerList;
		};
	}

	@Override
	public boolean handleMessage(SOAPMessageContext context) {
		// The property is a Boolean that may be absent; Boolean.TRUE.equals treats null as
		// inbound, so responses get no header.
		if (Boolean.TRUE.equals(context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY))) {
			try {
				SOAPEnvelope envelope = context.getMessage().getSOAPPart().getEnvelope();
				// Reuses an existing header or creates one. Each call adds a new Security element,
				// so a message handled twice would carry two.
				SOAPElement security = (envelope.getHeader() == null ? envelope.addHeader() : envelope.getHeader())
						.addChildElement("Security", "wsse", WSSE);
				SOAPElement token = security.addChildElement("UsernameToken", "wsse");
				// A null user or password is sent as an empty element rather than being left out.
				token.addChildElement("Username", "wsse").addTextNode(username == null ? "" : username);
				SOAPElement secret = token.addChildElement("Password", "wsse");
				// The Type attribute marks the password as plain text rather than a digest.
				secret.setAttribute("Type", PASSWORD_TEXT);
				secret.addTextNode(password == null ? "" : password);
			} catch (SOAPException e) {
				// Wrapped unchecked because handleMessage cannot throw SOAPException; the
				// exception aborts the call.
				throw new IllegalStateException(e);
			}
		}
		// Returning true lets the rest of the chain and the send go ahead.
		return true;
	}

	@Override
	public Set<QName> getHeaders() {
		// Claims no headers, so this handler vouches for none that a response marks
		// mustUnderstand.
		return Collections.emptySet();
	}

	@Override
	public boolean handleFault(SOAPMessageContext context) {
		// Faults continue unchanged through the chain.
		return true;
	}

	@Override
	public void close(MessageContext context) {
	}
}
