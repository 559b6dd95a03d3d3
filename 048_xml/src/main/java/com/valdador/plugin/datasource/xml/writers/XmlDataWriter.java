package com.valdador.plugin.datasource.xml.writers;

import com.valdador.plugin.datasource.xml.exceptions.XmlDataSourceException;
import com.valdador.plugin.datasource.xml.readers.XmlDataReader;
import com.valdador.plugin.datasource.xml.utils.Attribute;
import com.valdador.plugin.datasource.xml.utils.WriteInputParameter;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes input values into an XML file.
 */
public final class XmlDataWriter {

    private static final String ARRAY_SEPARATOR = ";";

    private XmlDataWriter() {
    }

    /**
     * With handleExisting "override" (any case), or when the file does not exist yet, the document
     * starts from the template (an empty document without one); otherwise the values are added to
     * the existing file. Each write parameter with a value adds its element under the first node
     * its parent XPath selects (see WriteInputParameter), in the configured order, so a later
     * parameter can be written under the element of an earlier one.
     */
    public static void writeData(final String pathToFile, final Map<String, WriteInputParameter> writeInputParameters,
            final Map<String, String> data, final Boolean omitXmlDeclaration, final Map<String, Attribute> attributes,
            final String template, final String handleExisting, final Charset charset) throws Exception {
        Document document = "override".equalsIgnoreCase(handleExisting) || !Files.exists(Paths.get(pathToFile))
                ? newDocument(template)
                : XmlDataReader.readDocument(pathToFile, charset);
        Map<String, List<Node>> arrayElements = new HashMap<>();
        for (Map.Entry<String, WriteInputParameter> entry : writeInputParameters.entrySet()) {
            String value = data.get(entry.getKey());
            if (value != null) {
                write(document, entry.getValue(), value, attributes, arrayElements);
            }
        }
        writeXmlFile(document, pathToFile, Boolean.TRUE.equals(omitXmlDeclaration), charset);
    }

    public static void writeXmlFile(final Document document, final String pathToFile, final boolean omitXmlDeclaration,
            final Charset charset) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, charset.name());
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitXmlDeclaration ? "yes" : "no");
        try (OutputStream outputStream = new FileOutputStream(pathToFile);
                Writer writer = new OutputStreamWriter(outputStream, charset)) {
            transformer.transform(new DOMSource(document), new StreamResult(writer));
        }
    }

    private static Document newDocument(final String template) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        if (template == null) {
            return factory.newDocumentBuilder().newDocument();
        }
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(template.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Without an array element XPath the value is one element. With one, the value is split at ';'
     * and value n goes into the n-th array element this write adds under the parent (named by the
     * array element XPath); the parameters of the same parent and array element share these rows.
     */
    private static void write(final Document document, final WriteInputParameter parameter, final String value,
            final Map<String, Attribute> attributes, final Map<String, List<Node>> arrayElements) throws Exception {
        Node parent = (Node) XPathFactory.newInstance().newXPath().evaluate(parameter.getParentXPath(), document, XPathConstants.NODE);
        if (parent == null) {
            throw new XmlDataSourceException("No node found for the parent XPath " + parameter.getParentXPath());
        }
        if (StringUtils.isBlank(parameter.getArrayElementXPath())) {
            parent.appendChild(element(document, parameter, value, attributes, -1));
            return;
        }
        List<Node> rows = arrayElements.computeIfAbsent(parameter.getParentXPath() + "|" + parameter.getArrayElementXPath(),
                key -> new ArrayList<>());
        String[] values = value.split(ARRAY_SEPARATOR, -1);
        for (int row = 0; row < values.length; row++) {
            if (row == rows.size()) {
                rows.add(parent.appendChild(document.createElement(parameter.getArrayElementXPath())));
            }
            rows.get(row).appendChild(element(document, parameter, values[row], attributes, row));
        }
    }

    /**
     * The element with its attributes; an attribute value with ';' gives the element of row n its
     * n-th value, one without ';' is the same in every row. An attribute without a value is left
     * out unless it is to be added empty.
     */
    private static Element element(final Document document, final WriteInputParameter parameter, final String value,
            final Map<String, Attribute> attributes, final int row) {
        Element element = document.createElement(parameter.getTagName());
        if ("CDATA".equalsIgnoreCase(parameter.getNodeType())) {
            element.appendChild(document.createCDATASection(value));
        } else {
            element.setTextContent(value);
        }
        if (StringUtils.isNotBlank(parameter.getAttributes())) {
            for (String id : parameter.getAttributes().split(ARRAY_SEPARATOR)) {
                Attribute attribute = attributes.get(id.trim());
                if (attribute == null) {
                    throw new XmlDataSourceException("No attribute parameter " + id.trim());
                }
                String attributeValue = StringUtils.defaultString(attribute.getValue());
                if (row >= 0 && attributeValue.contains(ARRAY_SEPARATOR)) {
                    String[] rowValues = attributeValue.split(ARRAY_SEPARATOR, -1);
                    attributeValue = row < rowValues.length ? rowValues[row] : "";
                }
                if (!attributeValue.isEmpty() || attribute.isAddEmpty()) {
                    element.setAttribute(attribute.getName(), attributeValue);
                }
            }
        }
        return element;
    }
}
