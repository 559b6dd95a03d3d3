/*
 * readData parses the file through readDocument and evaluates each parameter's XPath on that one
 * document. It turns every matched node into text through value and gathers the texts per
 * parameter id. It then assembles row maps from those columns. The parameter list and charset are
 * the only inputs; no state is kept between calls.
 */
package com.valdador.plugin.datasource.xml.readers;

import com.valdador.plugin.datasource.xml.exceptions.XmlDataSourceException;
import com.valdador.plugin.datasource.xml.utils.OutputParameter;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads an XML file into rows: each output parameter's XPath yields one column, and the n-th match
 * of every column forms row n.
 */
public final class XmlDataReader {

    private XmlDataReader() {
    }

    public static List<Map<String, Object>> readData(final String pathToFile, final List<OutputParameter> outputParameters,
            final Charset charset) throws Exception {
        Document document = readDocument(pathToFile, charset);
        XPath xPath = XPathFactory.newInstance().newXPath();
        // LinkedHashMap keeps the parameters' order, so each row map lists its columns in that
        // order. A duplicate parameter id replaces the earlier column's values.
        Map<String, List<String>> columns = new LinkedHashMap<>();
        for (OutputParameter parameter : outputParameters) {
            NodeList nodeList;
            try {
                // The XPath is compiled anew for each parameter. A syntax error, or a result that
                // is not a node-set such as count(//a), raises XPathExpressionException, which is
                // wrapped in XmlDataSourceException.
                nodeList = (NodeList) xPath.compile(parameter.getXPath()).evaluate(document, XPathConstants.NODESET);
            } catch (XPathExpressionException e) {
                throw new XmlDataSourceException(e);
            }
            // Each value has its ';' (the list separator of the datasources) replaced by ':'.
            columns.put(parameter.getId(), IntStream.range(0, nodeList.getLength())
                    .mapToObj(i -> value(nodeList.item(i), parameter.getChildNodeName()).replace(";", ":"))
                    .collect(Collectors.toList()));
        }
        // The longest column gives the row count; shorter columns are padded with "".
        int rows = columns.values().stream().mapToInt(List::size).max().orElse(0);
        // For example, columns a=[x,y,z] and b=[p] give three rows: {a=x,b=p}, {a=y,b=""} and
        // {a=z,b=""}. With no parameters, or no matches at all, the list is empty.
        return IntStream.range(0, rows)
                .mapToObj(row -> {
                    // A new map per row keeps the rows independent of one another.
                    Map<String, Object> values = new LinkedHashMap<>();
                    columns.forEach((id, column) -> values.put(id, row < column.size() ? column.get(row) : ""));
                    return values;
                })
                .collect(Collectors.toList());
    }

    /**
     * The file parsed with the charset; DTDs are refused.
     */
    public static Document readDocument(final String pathToFile, final Charset charset) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // A document that declares a DOCTYPE makes parse throw, so no DTD or external entity is
        // loaded. setFeature itself throws if the parser does not support this feature.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.setXIncludeAware(false);
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        try (InputStream inputStream = new FileInputStream(pathToFile);
                Reader reader = new InputStreamReader(inputStream, charset)) {
            Document document = builder.parse(new InputSource(reader));
            // normalize merges adjacent text nodes and removes empty ones, so getTextContent and
            // the child lookups see whole text nodes.
            document.getDocumentElement().normalize();
            return document;
        }
    }

    /**
     * The node's whole text, or that of its first direct child of the name ("" when it has none).
     */
    private static String value(final Node node, final String childNodeName) {
        // A null, empty or whitespace-only child name means the node itself is read.
        if (StringUtils.isBlank(childNodeName)) {
            // getTextContent joins the text of all descendants, and for an attribute node it gives
            // the attribute value.
            return node.getTextContent();
        }
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            // getNodeName is the qualified name, so a prefixed child matches only with its prefix,
            // as in "ns:item". Only direct children are checked, and the first match wins.
            if (children.item(i).getNodeName().equals(childNodeName)) {
                return children.item(i).getTextContent();
            }
        }
        return "";
    }
}
