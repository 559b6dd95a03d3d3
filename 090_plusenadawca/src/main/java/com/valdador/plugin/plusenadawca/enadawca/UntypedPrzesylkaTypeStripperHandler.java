package com.valdador.plugin.plusenadawca.enadawca;

import jakarta.xml.soap.SOAPBody;
import jakarta.xml.soap.SOAPMessage;
import jakarta.xml.ws.handler.MessageContext;
import jakarta.xml.ws.handler.soap.SOAPHandler;
import jakarta.xml.ws.handler.soap.SOAPMessageContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * SOAP handler for inbound e-Nadawca responses in which a {@code <przesylkaFull>}
 * element inside a {@code <przesylka>} wrapper carries no {@code xsi:type} attribute.
 *
 * Such {@code <przesylka>} wrappers are removed from the SOAP body before it is
 * bound, and the GUIDs of the dropped entries are logged.
 */
public class UntypedPrzesylkaTypeStripperHandler implements SOAPHandler<SOAPMessageContext> {

    private static final Logger log = LoggerFactory.getLogger(UntypedPrzesylkaTypeStripperHandler.class);

    private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String PRZESYLKA_FULL_LOCAL = "przesylkaFull";
    private static final String PRZESYLKA_LOCAL = "przesylka";

    @Override
    public Set<QName> getHeaders() {
        // No SOAP headers to claim — handler operates on the body only.
        return null;
    }

    @Override
    public boolean handleMessage(SOAPMessageContext context) {
        // Only inbound messages (the property is false) are sanitized. Outbound messages, and
        // messages without the property, pass through untouched.
        Boolean outbound = (Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
        if (outbound != null && !outbound) {
            try {
                // On failure the message is passed on, possibly with some wrappers already removed
                // but without saveChanges.
                sanitize(context.getMessage());
            } catch (Throwable t) {
                // Never let the handler crash the WS stack.
                log.warn("Failed to sanitize e-Nadawca SOAP response: {}", t.toString());
            }
        }
        // Returning true lets the rest of the chain and the binding continue in both directions.
        return true;
    }

    @Override
    public boolean handleFault(SOAPMessageContext context) {
        // Faults pass through unchanged.
        return true;
    }

    @Override
    public void close(MessageContext context) {
        // No-op.
    }

    /**
     * Walks the SOAP body and drops every
     * {@code <przesylka>} element that directly contains a
     * {@code <przesylkaFull>} without an {@code xsi:type} attribute.
     */
    private void sanitize(SOAPMessage msg) throws Exception {
        if (msg == null) {
            return;
        }
        SOAPBody body = msg.getSOAPBody();
        if (body == null) {
            return;
        }

        // Namespace-agnostic matching by local name.
        NodeList fullNodes = body.getElementsByTagNameNS("*", PRZESYLKA_FULL_LOCAL);
        List<Node> wrappersToRemove = new ArrayList<>();
        List<String> removedGuids = new ArrayList<>();

        for (int i = 0; i < fullNodes.getLength(); i++) {
            Node fullNode = fullNodes.item(i);
            if (fullNode.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element fullEl = (Element) fullNode;
            // Only a type attribute in the XML Schema instance namespace counts. A type attribute
            // in another namespace still makes the element removable.
            if (fullEl.hasAttributeNS(XSI_NS, "type")) {
                continue;
            }
            Node parent = fullEl.getParentNode();
            // An untyped przesylkaFull whose parent is not a przesylka element is left in place.
            if (parent != null && parent.getNodeType() == Node.ELEMENT_NODE
                    && PRZESYLKA_LOCAL.equals(parent.getLocalName())) {
                wrappersToRemove.add(parent);
                removedGuids.add(extractGuid((Element) parent));
            }
        }

        // Remove only after collecting all the wrappers, so the live NodeList
        // is not mutated while iterating it.
        for (Node wrapper : wrappersToRemove) {
            Node grand = wrapper.getParentNode();
            if (grand != null) {
                // A wrapper collected twice is detached only once, because after the first removal
                // its parent is null.
                grand.removeChild(wrapper);
            }
        }

        if (!wrappersToRemove.isEmpty()) {
            // Only modified messages are saved, so untouched responses are not rewritten.
            msg.saveChanges();
            log.warn("Removed {} malformed <przesylka> entries with empty <przesylkaFull> (no xsi:type) from e-Nadawca response. GUIDs: {}",
                    wrappersToRemove.size(), removedGuids);
        }
    }

    /**
     * Looks up the GUID of the shipment inside a malformed wrapper, preferring the
     * inner {@code <przesylkaShort>} and falling back to the {@code guid} attribute
     * on {@code <przesylka>} itself.
     */
    private static String extractGuid(Element przesylkaWrapper) {
        // Searches all descendants and takes the first przesylkaShort in document order. If no
        // GUID is found, an empty string is logged.
        NodeList shortNodes = przesylkaWrapper.getElementsByTagNameNS("*", "przesylkaShort");
        if (shortNodes.getLength() > 0 && shortNodes.item(0) instanceof Element) {
            String g = ((Element) shortNodes.item(0)).getAttribute("guid");
            if (g != null && !g.isEmpty()) {
                return g;
            }
        }
        String g = przesylkaWrapper.getAttribute("guid");
        return g == null ? "" : g;
    }
}
