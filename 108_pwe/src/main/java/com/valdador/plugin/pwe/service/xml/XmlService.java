/*
 * Converts JSON to XML and XML to JSON, and provides DOM helpers for building, parsing,
 * serialising and querying documents. Writing walks a JSONObject recursively. A nested object
 * becomes a child element, an array becomes one element into which the keys of every entry are
 * written, and a scalar value becomes an attribute, or text content under the XPDLNODEVALUE key.
 * Element names can carry a namespace prefix. Reading runs a SAX parser with DOCTYPE declarations
 * and external entities turned off and passes its events to PweContentHandler, which builds the
 * JSON result. The remaining methods parse streams into DOM documents, write documents to streams,
 * and evaluate XPath expressions relative to elements.
 */
package com.valdador.plugin.pwe.service.xml;

import com.valdador.plugin.pwe.util.PweContentHandler;
import com.valdador.plugin.pwe.util.XmlAttribute;
import com.valdador.plugin.pwe.util.XmlUtils;
import com.valdador.plugin.pwe.util.exception.XmlAsStringGenerationException;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

@Service
public class XmlService {

	public static Logger log = Logger.getLogger(XmlService.class);
	
	private static final String XML_VERSION = "1.0";
	/**
	 * The key is matched case-insensitively, and its value becomes the element's text instead of
	 * an attribute.
	 */
	private static final String NODE_VALUE_TAG = "XPDLNODEVALUE";
    /**
     * This one XPath instance, built once, is used by every XPath query method below.
     */
    private static final XPath XPATH = XPathFactory.newInstance().newXPath();

    /**
     * Throws JSONException when the string is not a JSON object.
     */
    public Document write(String xml, String namespace) throws ParserConfigurationException, JSONException {
		JSONObject json = new JSONObject(xml);
		return write(json, namespace);
	}
	
	public Document write(JSONObject json, String namespace) throws ParserConfigurationException, JSONException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = factory.newDocumentBuilder();
        Document document = documentBuilder.newDocument();
        document.setXmlVersion(XML_VERSION);
        // Declaring standalone as false here matches the STANDALONE "no" that writeToOutputStream
        // sets.
        document.setXmlStandalone(false);
        // It starts with no parent element, so the first object-valued key becomes the document's
        // root element.
        return write(namespace, document, null, json);
	}

	/**
	 * This is the recursive step: it writes each key of json into element, choosing a child
	 * element, an array element, or an attribute or text from the type of the value. A null json
	 * leaves element unchanged.
	 */
	private Document write(String namespace, Document document, Element element, JSONObject json) throws JSONException {
        if (json != null) {
	        String[] attributeNames = JSONObject.getNames(json);
	        if (ArrayUtils.isNotEmpty(attributeNames)) {
	        	for (String attributeName : attributeNames) {
	        		Object attributeValue = json.get(attributeName);
	            	if (attributeValue instanceof JSONObject) {
	            		addNode(namespace, document, element, attributeName, (JSONObject) attributeValue);
	            	} else if (attributeValue instanceof JSONArray) {
	            		// addNode receives a null json, so the new element starts empty and is
	            		// filled by the loop below.
	            		Element arrayElement = addNode(namespace, document, element, attributeName, null);
	            		JSONArray jsonArray = (JSONArray) attributeValue;
		            	for (int i = 0; i < jsonArray.length(); i++) {
		            		// Each entry is cast to JSONObject, so an entry that is not an object
		            		// throws ClassCastException. All entries write into the same
		            		// arrayElement: for example, [{"a":1},{"b":2}] gives one element with
		            		// the attributes a="1" and b="2".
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
        // Values are written with toString, so for example the number 5 becomes "5".
        if (attributeName.equalsIgnoreCase(NODE_VALUE_TAG)) {
        	element.appendChild(document.createTextNode(attributeValue.toString()));
        } else {
        	element.setAttribute(attributeName, attributeValue.toString());
        }
    }
    
    /**
     * The new element is attached to the given parent, or to the document itself when there is no
     * parent, before it is filled from json.
     */
    private Element addNode(String namespace, Document document, Element element, String nodeName, JSONObject json) throws JSONException {
    	Element newElement = document.createElement(buildNodeName(namespace, nodeName));
        if (element != null) {
        	element.appendChild(newElement);
        } else {
        	document.appendChild(newElement);
        }
        write(namespace, document, newElement, json);
        return newElement;
    }
    
    /**
     * For example, namespace "xpdl" and node "Package" give "xpdl:Package", and a blank namespace
     * gives "Package". Only a prefix string is added, because createElement binds no namespace
     * URI.
     */
    private String buildNodeName(String namespace, String nodeName) {
        StringBuilder name = new StringBuilder();
        if (StringUtils.isNotBlank(namespace)) {
        	name.append(namespace);
        	name.append(":");
        }
        name.append(nodeName);
        return name.toString();
    }

	/**
	 * Any failure, including malformed JSON, is logged and rethrown wrapped in the unchecked
	 * XmlAsStringGenerationException.
	 */
	public String getAsString(String xml, String namespace, boolean prettyPrint) {
		try {
			Document document = write(xml, namespace);
			return XmlUtils.convertToString(document, prettyPrint);
		} catch (Exception exception) {
			log.error( exception.getMessage(), exception );
			throw new XmlAsStringGenerationException(exception);
		}
	}

	/**
	 * Works the same as the string overload, for a JSON object that is already parsed.
	 */
	public String getAsString(JSONObject json, String namespace, boolean prettyPrint) {
		try {
			Document document = write(json, namespace);
			return XmlUtils.convertToString(document, prettyPrint);
		} catch (Exception exception) {
			log.error( exception.getMessage(), exception );
			throw new XmlAsStringGenerationException(exception);
		}
	}
    
    public JSONObject read(String path) throws SAXException, IOException {
    	// A missing file throws FileNotFoundException before the try; once the stream is open,
    	// finally closes it whether parsing succeeds or not.
    	InputStream inputStream = new FileInputStream(path);
		try {
    		return read(inputStream);
    	} finally {
    		IOUtils.closeQuietly(inputStream);
    	}
	}
    
    public JSONObject read(byte[] bytes) throws SAXException, IOException {
    	// The byte array is read directly from memory, and closing this stream in finally follows
    	// the same pattern as the file overload.
    	InputStream inputStream = new ByteArrayInputStream(bytes);
		try {
			return read(inputStream);
    	} finally {
    		IOUtils.closeQuietly(inputStream);
    	}
	}

	public JSONObject read(InputStream inputStream) throws SAXException, IOException {
        InputSource inputSource = new InputSource(inputStream);
        PweContentHandler contentHandler = new PweContentHandler();

        XMLReader parser = XMLReaderFactory.createXMLReader();
        // Refusing any DOCTYPE and all external entities and DTDs stops parsing from loading
        // outside content. A reader that does not recognise one of these feature names throws
        // SAXNotRecognizedException, which is a SAXException.
        parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        parser.setContentHandler(contentHandler);
        parser.parse(inputSource);
        
        // The handler fills its result during parse, so the result is only complete after parse
        // has returned.
        return contentHandler.getResult();
	}
	
    /**
     * Returns an empty document with no root element, and without the version and standalone
     * settings that write applies.
     */
    public Document create() throws ParserConfigurationException {
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
		return domBuilder.newDocument();
    }
	
	public void setElementAttribute(Element element, XmlAttribute attribute) {
		setElementAttributes(element, Arrays.asList(attribute));
	}

	private void setElementAttributes(Element element, List<XmlAttribute> attributes) {
		// A null value is written as an empty attribute, not as the text "null".
		attributes.forEach(a -> element.setAttribute(a.getName(), defaultString(a.getValue())));
	}

	private String defaultString(Object value) {
		return (value != null) ? StringUtils.defaultString(value.toString()) : StringUtils.EMPTY;
	}

	/**
	 * The element is created with no namespace and appended as the last child of parent, and a
	 * null text gives an empty text node.
	 */
	public void appendTextElement(Document document, Element parent, String elementName, Object text) {
    	Element element = document.createElement(elementName);
    	element.appendChild(document.createTextNode(defaultString(text)));
    	parent.appendChild(element);
    }
	
	public void writeToOutputStream(OutputStream outputStream, Document document) throws TransformerException {
		Source source = new DOMSource(document);
		Result result = new StreamResult(outputStream);
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		// Only STANDALONE is set, so indentation and encoding stay at the transformer's defaults.
		transformer.setOutputProperty(OutputKeys.STANDALONE, "no");
		transformer.transform(source, result);
    }
	
	public Document get(InputStream inputStream) throws Exception {
    	InputStreamReader inputStreamReader = null;
    	InputSource inputSource = null;
    	try {
    		// Because a character reader is passed, the bytes are always decoded as UTF-8, and any
    		// encoding named in the XML declaration is ignored.
    		inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
    		inputSource = new InputSource(inputStreamReader);
    		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    		// external entities and DTDs must not be resolved
    		documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
    		Document document = documentBuilder.parse(inputSource);
   			// normalize merges adjacent text nodes and removes empty ones, so each element's text
   			// is read later as a single node.
   			document.normalize();
    		return document;
    	} finally {
    		// Closing the reader also closes the caller's input stream.
    		IOUtils.closeQuietly(inputStreamReader);
    	}
	}

    /**
     * nodeName can be any XPath expression relative to element; the result is the first match in
     * document order, or null when nothing matches.
     */
    public Node getNode(Element element, String nodeName) throws XPathExpressionException {
    	return (Node) XPATH.evaluate(nodeName, element, XPathConstants.NODE);
	}

    public NodeList getNodeList(Element element, String expression) throws XPathExpressionException {
    	return (NodeList) XPATH.evaluate(expression, element, XPathConstants.NODESET);
	}

    public boolean isElement(Node node) {
		return (node != null && node instanceof Element);
	}
	
    public String getElementText(Element element, String nodeName) throws XPathExpressionException {
        // A missing node gives an empty string, not null.
        return (String) XPATH.evaluate(nodeName, element, XPathConstants.STRING);
    }
    
	public Integer getElementInteger(Element element, String nodeName) throws XPathExpressionException {
		// XPath NUMBER gives NaN for a missing node or non-numeric text, which is mapped to null;
		// other values are truncated, so for example 3.7 becomes 3.
		Double value =  (Double) XPATH.evaluate(nodeName, element, XPathConstants.NUMBER);
		return (value != null && !value.isNaN()) ? value.intValue() : null; 

	}

    public Boolean getElementLogical(Element element, String nodeName) throws XPathExpressionException {
    	String text = getElementText(element, nodeName);
		// Any text other than a case-insensitive "true", including the empty string of a missing
		// node, gives false, never null.
		return Boolean.parseBoolean(text);
    }
    
    public String getElementAttributeText(Element element, String attributeName) {
    	// Under DOM, an absent attribute gives an empty string rather than null.
    	return element.getAttribute(attributeName);
    }
    
    public Boolean getElementAttributeLogical(Element element, String attributeName) {
    	String text = getElementAttributeText(element, attributeName);
		// A missing attribute gives "" and therefore false.
		return Boolean.parseBoolean(text);
    }

    /**
     * Non-element nodes such as text or comments are dropped, and a null or empty list gives an
     * empty list.
     */
    public List<Element> convertToElementsList(NodeList nodeList) {
    	List<Element> elements = new ArrayList<Element>();
		if (hasElements(nodeList)) {
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				if (isElement(node)) {
					Element element = (Element) node;
					elements.add(element);
				}
			}
		}
		return elements;
    }

    private boolean hasElements(NodeList nodeList) {
    	return (nodeList != null && nodeList.getLength() > 0);
    }
    
}
