/*
 * JAX-WS logical handler that writes each payload, request or response, as XML text to the debug
 * log while the shared static debug flag is true. Normal messages and faults both go through log.
 * Both handlers return true, so the chain and message always continue unchanged.
 */
package com.valdador.plugin.gus.soap.hendler;

import jakarta.xml.ws.handler.LogicalHandler;
import jakarta.xml.ws.handler.LogicalMessageContext;
import jakarta.xml.ws.handler.MessageContext;

import java.io.StringWriter;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs the XML of every message of the service (and each fault) while debug is on.
 */
public class SoapXmlLog implements LogicalHandler<LogicalMessageContext> {

    private static final Logger log = LoggerFactory.getLogger(SoapXmlLog.class);

    /**
     * Shared by every instance; null counts as off.
     */
    public static Boolean debug = false;

    /**
     * Printed first on each log line.
     */
    private final String name;

    public SoapXmlLog(String name) {
        this.name = name;
    }

    @Override
    public boolean handleMessage(LogicalMessageContext context) {
        log(context);
        // Returning true lets the chain go on; this handler never stops a message.
        return true;
    }

    @Override
    public boolean handleFault(LogicalMessageContext context) {
        log(context);
        return true;
    }

    /**
     * Nothing to release, since log keeps no state between messages.
     */
    @Override
    public void close(MessageContext context) {
    }

    private void log(LogicalMessageContext context) {
        // Boolean.TRUE.equals reads null as off without unboxing it.
        if (Boolean.TRUE.equals(debug)) {
            // A missing or false property counts as inbound and is logged as a response.
            boolean outbound = Boolean.TRUE.equals(context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY));
            try {
                Source payload = context.getMessage().getPayload();
                StringWriter xml = new StringWriter();
                // A fresh identity transformer per message serializes the payload Source into the
                // StringWriter.
                TransformerFactory.newInstance().newTransformer().transform(payload, new StreamResult(xml));
                log.debug("{} {}:\n{}", name, outbound ? "request" : "response", xml);
            } catch (TransformerException e) {
                // A failed transform is logged with its exception and the message still passes on.
                log.debug(name + ": the message cannot be written", e);
            }
        }
    }
}
