/*
 * Deletes nodes from an XML file in place. The file is parsed with the given charset, and {name}
 * placeholders in the XPath are filled from the data map. Each selected node is then detached from
 * its parent, and the document is written back to the same path with the same charset. XPath
 * compile or evaluation errors are rethrown as XmlDataSourceException.
 */
package com.valdador.plugin.datasource.xml.erasers;

import com.valdador.plugin.datasource.xml.exceptions.XmlDataSourceException;
import com.valdador.plugin.datasource.xml.readers.XmlDataReader;
import com.valdador.plugin.datasource.xml.writers.XmlDataWriter;

import java.nio.charset.Charset;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlDataEraser {

    private static final Logger log = LoggerFactory.getLogger(XmlDataEraser.class);

    public static void eraseData(final String pathToFile, String xpathToDelete, final Map<String, String> data, final Charset charset) throws Throwable {
        Document document = XmlDataReader.readDocument(pathToFile, charset);
        for (Map.Entry<String,String> parameter : data.entrySet()) {
            String placeholder = "{" + parameter.getKey() + "}";
            String literal = toXPathLiteral(parameter.getValue());
            // Quoted placeholders are replaced first by a self-quoted literal, so the template's
            // own quotes are not doubled; any bare placeholder left gets the raw value. Example:
            // //item[@id='{id}'] with id O'Neil becomes //item[@id="O'Neil"].
            xpathToDelete = xpathToDelete
                    .replace("'" + placeholder + "'", literal)
                    .replace("\"" + placeholder + "\"", literal)
                    .replace(placeholder, parameter.getValue());
        }
        NodeList nodeList;
        try {
            XPath xPath = XPathFactory.newInstance().newXPath();
            XPathExpression xPathExpression = xPath.compile(xpathToDelete);
            nodeList = (NodeList) xPathExpression.evaluate(document, XPathConstants.NODESET);
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                // Nodes that are not elements and have no parent are logged and skipped; every
                // other selected node is removed from its parent.
                if(node.getNodeType() != Node.ELEMENT_NODE && node.getParentNode() == null) {
                    log.warn("Cannot delete node '" + xpathToDelete + "' because it is a root node!");
                } else {
                    node.getParentNode().removeChild(node);
                }
            }
        } catch (XPathExpressionException e) {
            throw new XmlDataSourceException(e);
        }
        XmlDataWriter.writeXmlFile(document, pathToFile, true, charset);

    }

    /**
     * Builds an XPath string literal for any value: single quotes unless the value contains one,
     * double quotes unless it contains one, otherwise concat of single-quoted pieces split on the
     * apostrophe. For example, a'b"c gives concat('a', "'", 'b"c').
     */
    private static String toXPathLiteral(final String value) {
        if (!value.contains("'")) {
            return "'" + value + "'";
        }
        if (!value.contains("\"")) {
            return "\"" + value + "\"";
        }
        StringBuilder builder = new StringBuilder("concat(");
        // Limit -1 keeps trailing empty pieces, so a value that ends in an apostrophe still yields
        // a final '' and keeps that quote.
        String[] parts = value.split("'", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                builder.append(", \"'\", ");
            }
            builder.append("'").append(parts[i]).append("'");
        }
        return builder.append(")").toString();
    }
}
