/*
 * Converts between JSON and DOM XML. The write methods parse or take a JSONObject, create an empty
 * XML 1.0 document and walk the object recursively. Object values become child elements, and array
 * values become one element into which every entry is written. Scalar values become attributes, or
 * text content when the key equals XPDLNODEVALUE in any letter case. getAsString serializes that
 * document through XmlUtils, logging any failure and wrapping it in
 * XmlAsStringGenerationException. The read methods go the other way, running a SAX parser into
 * PweContentHandler and returning the JSONObject it builds.
 */
package com.valdador.plugin.pwe.service.xml;

import com.valdador.plugin.pwe.util.PweContentHandler;
import com.valdador.plugin.pwe.util.XmlUtils;
import com.valdador.plugin.pwe.util.exception.XmlAsStringGenerationException;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

@Service
public class XmlServiceImpl implements XmlService {

    public static Logger log = Logger.getLogger(XmlServiceImpl.class);

    private static final String XML_VERSION = "1.0";
    private static final String NODE_VALUE_TAG = "XPDLNODEVALUE";

    @Override
    public Document write(String xml, String namespace) throws ParserConfigurationException, JSONException {
        JSONObject json = new JSONObject(xml);
        return write(json, namespace);
    }

    @Override
    public Document write(JSONObject json, String namespace) throws ParserConfigurationException, JSONException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = factory.newDocumentBuilder();

        Document document = documentBuilder.newDocument();
        document.setXmlVersion(XML_VERSION);
        document.setXmlStandalone(false);

        return write(namespace, document, null, json);
    }

    /**
     * element is null only on the first call, so the first object key becomes the document root. A
     * Document accepts a single root element, so the top-level JSON is expected to hold one object
     * key.
     */
    private Document write(String namespace, Document document, Element element, JSONObject json) throws JSONException {
        if (json != null) {
            // getNames yields null for an empty object, which ArrayUtils.isNotEmpty treats as
            // empty, so nothing is added.
            String[] attributeNames = JSONObject.getNames(json);
            if (ArrayUtils.isNotEmpty(attributeNames)) {
                for (String attributeName : attributeNames) {
                    Object attributeValue = json.get(attributeName);

                    if (attributeValue instanceof JSONObject) {
                        addNode(namespace, document, element, attributeName, (JSONObject) attributeValue);
                    } else if (attributeValue instanceof JSONArray) {
                        // All array entries share this one element. For example,
                        // {"A":[{"x":1},{"y":2}]} gives a single <A x="1" y="2"/>, and when two
                        // entries carry the same scalar key the later one overwrites the
                        // attribute.
                        Element arrayElement = addNode(namespace, document, element, attributeName, null);
                        JSONArray jsonArray = (JSONArray) attributeValue;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Every entry must be a JSON object, since it is cast before being
                            // written.
                            JSONObject jsonRow = (JSONObject) jsonArray.get(i);
                            write(namespace, document, arrayElement, jsonRow);
                        }
                    } else {
                        setString(document, element, attributeName, attributeValue);
                    }
                }
            }
        }
        return document;
    }

    private void setString(Document document, Element element, String attributeName, Object attributeValue) {
        if (attributeName.equalsIgnoreCase(NODE_VALUE_TAG)) {
            // For example, {"N":{"XPDLNODEVALUE":"t"}} yields <N>t</N>.
            element.appendChild(document.createTextNode(attributeValue.toString()));
        } else {
            element.setAttribute(attributeName, attributeValue.toString());
        }
    }

    private Element addNode(String namespace, Document document, Element element, String nodeName, JSONObject json) throws JSONException {
        // Elements are created without a namespace URI, so any prefix from buildNodeName is only
        // part of the name.
        Element newElement = document.createElement(buildNodeName(namespace, nodeName));

        if (element != null) {
            element.appendChild(newElement);
        } else {
            document.appendChild(newElement);
        }

        write(namespace, document, newElement, json);
        return newElement;
    }

    private String buildNodeName(String namespace, String nodeName) {
        StringBuilder name = new StringBuilder();

        // Namespace "x" and node "Pool" give "x:Pool"; a null, empty or blank namespace adds no
        // prefix.
        if (StringUtils.isNotBlank(namespace)) {
            name.append(namespace);
            name.append(":");
        }

        name.append(nodeName);
        return name.toString();
    }

    @Override
    public String getAsString(String xml, String namespace, boolean prettyPrint) {
        try {
            Document document = write(xml, namespace);
            return XmlUtils.convertToString(document, prettyPrint);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            throw new XmlAsStringGenerationException(ex);
        }
    }

    @Override
    public String getAsString(JSONObject json, String namespace, boolean prettyPrint) {
        try {
            Document document = write(json, namespace);
            return XmlUtils.convertToString(document, prettyPrint);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            throw new XmlAsStringGenerationException(ex);
        }
    }

    @Override
    public JSONObject read(String path) throws SAXException, IOException {
        // The stream opened from the path is closed here, whereas read(InputStream) leaves closing
        // to its caller.
        InputStream inputStream = new FileInputStream(path);
        try {
            return read(inputStream);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    @Override
    public JSONObject read(byte[] bytes) throws SAXException, IOException {
        InputStream inputStream = new ByteArrayInputStream(bytes);
        try {
            return read(inputStream);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    @Override
    public JSONObject read(InputStream inputStream) throws SAXException, IOException {
        InputSource inputSource = new InputSource(inputStream);

        PweContentHandler contentHandler = new PweContentHandler();

        XMLReader parser = XMLReaderFactory.createXMLReader();
        // do not resolve external entities or DTDs from parsed documents
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        parser.setContentHandler(contentHandler);
        parser.parse(inputSource);

        return contentHandler.getResult();
    }

}
