/*
 * JAX-WS logical handler that copies the message body into a string with an identity transform and
 * logs it at debug level. It labels the text a request when the message is outbound and a response
 * otherwise. Failures are only logged, so both handle methods always return true and the call goes
 * on.
 */
package com.valdador.plugin.drosed.webservice.hendler;

import jakarta.xml.ws.handler.LogicalHandler;
import jakarta.xml.ws.handler.LogicalMessageContext;
import jakarta.xml.ws.handler.MessageContext;

import java.io.StringWriter;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the XML body of each request and response (and fault) to the debug log, under the given
 * title.
 */
public class SoapXmlLog implements LogicalHandler<LogicalMessageContext> {
	private static final Logger log = LoggerFactory.getLogger(SoapXmlLog.class);

	private final String title;

	public SoapXmlLog(String title) {
		this.title = title;
	}

	@Override
	public boolean handleMessage(LogicalMessageContext context) {
		write(context);
		return true;
	}

	@Override
	public boolean handleFault(LogicalMessageContext context) {
		write(context);
		return true;
	}

	private void write(LogicalMessageContext context) {
		// Unboxed below; a missing flag throws inside the try and ends up in the catch.
		Boolean outbound = (Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
		try {
			StringWriter out = new StringWriter();
			// A transformer with no stylesheet copies the payload source unchanged into the
			// writer.
			TransformerFactory.newInstance().newTransformer().transform(context.getMessage().getPayload(), new StreamResult(out));
			log.debug(title + (outbound ? " request:\n" : " response:\n") + out);
		} catch (Exception e) {
			// Only the exception message is logged, with no stack trace, and the exchange
			// continues.
			log.debug(title + ": " + e.getMessage());
		}
	}

	@Override
	public void close(MessageContext context) {
	}
}
