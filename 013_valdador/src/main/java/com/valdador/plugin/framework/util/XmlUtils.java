/*
 * Static helpers that build DOM and SAX parsers which reject any DOCTYPE declaration and run in
 * secure-processing mode, plus a lookup of a named child in a DOM tree. Each parser builder
 * creates a fresh factory on every call, so parser settings are not shared between callers.
 */
package com.valdador.plugin.framework.util;

import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class XmlUtils {

    private static final String DISALLOW_DOCTYPE = "http://apache.org/xml/features/disallow-doctype-decl";

    /**
     * Parses a document with DTDs and external entities disabled.
     */
    public static Document loadDocument(InputStream inputStream) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // With this feature on, any input that contains a DOCTYPE declaration makes parse throw
        // instead of being read.
        factory.setFeature(DISALLOW_DOCTYPE, true);
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.setExpandEntityReferences(false);
        return factory.newDocumentBuilder().parse(inputStream);
    }

    public static SAXParser createSecureSAXParser() throws ParserConfigurationException, SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Unlike loadDocument, this parser is namespace aware, so handlers receive namespace URIs
        // and local names.
        factory.setNamespaceAware(true);
        factory.setFeature(DISALLOW_DOCTYPE, true);
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        return factory.newSAXParser();
    }

    /**
     * The first direct child element with the given name, or null.
     */
    public static Element getFirstChildElement(String name, Element parent) {
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // Only direct children are scanned, and text or comment nodes are skipped; getNodeName
            // returns the full name with any prefix, so "p:item" does not match "item".
            if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
                return (Element) node;
            }
        }
        // Also reached when the parent has no child nodes at all.
        return null;
    }
}
