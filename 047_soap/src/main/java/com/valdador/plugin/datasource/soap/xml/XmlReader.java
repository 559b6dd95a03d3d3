/*
 * Parses XML strings into namespace-aware DOM documents, writes documents back to strings, and
 * turns a response document into rows. readData runs each output parameter's XPath against the
 * document, with the prefix "ns" bound to the target namespace, to get a list of strings per
 * parameter id. mapResultsToOutputParameters then transposes those lists into one map per row,
 * keyed by parameter id, with each value converted by the parameter's type.
 */
package com.valdador.plugin.datasource.soap.xml;

import com.valdador.plugin.datasource.soap.collection.OutputParameter;
import com.valdador.plugin.datasource.soap.type.OutputTypes;
import com.valdador.plugin.datasource.soap.util.LambdaExceptionUtil;
import com.valdador.pwfl.datasource.DataSourceParameter;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlReader {

    private XmlReader() {
    }

    public static List<Map<String, Object>> readData(Set<OutputParameter> outputParameters, Document doc, String targetNamespace) throws XPathExpressionException {
        final XPath xPath =  XPathFactory.newInstance().newXPath();
        xPath.setNamespaceContext(createNamespaceCtx(targetNamespace));

        // Collectors.toMap throws IllegalStateException if two output parameters share an id.
        final Map<String, List<String>> resultsMap = outputParameters.stream().collect(Collectors.toMap(DataSourceParameter::getId, LambdaExceptionUtil.rethrowFunction(outputParameter -> {
            NodeList nodeList = (NodeList) xPath.compile(outputParameter.getXPath()).evaluate(doc, XPathConstants.NODESET);
            return IntStream.range(0, nodeList.getLength()).mapToObj(i -> {
                String value;
                // With a blank child node name the matched node's full text content is used;
                // otherwise the text of its first direct child with that name, or "" if there is
                // none.
                if (StringUtils.isBlank(outputParameter.getChildNodeName())) {
                    value = nodeList.item(i).getTextContent();
                } else {
                    value = getChildValue(nodeList.item(i), outputParameter.getChildNodeName());
                }
                // Every value has each ";" turned into ":", so "a;b" is read as "a:b".
                return value.replace(";", ":");
            }).collect(Collectors.toList());
        })));

        return mapResultsToOutputParameters(outputParameters, resultsMap);
    }

    private static List<Map<String, Object>> mapResultsToOutputParameters(Set<OutputParameter> outputParameters, Map<String, List<String>> resultsMap) {
        // The row count is the length of the longest list. For example, if A has 3 values and B
        // has 1, there are 3 rows, and in rows 2 and 3 B is "" when its type is "string",
        // otherwise null. An empty parameter set gives no rows.
        final Optional<Integer> maxCountOpt = resultsMap.values().stream().<Integer>map(List::size).max(Integer::compare);
        final int maxCount = maxCountOpt.orElse(0);
        return IntStream.range(0, maxCount).boxed().map(LambdaExceptionUtil.rethrowFunction(i -> outputParameters.stream().collect(Collectors.toMap(DataSourceParameter::getId, LambdaExceptionUtil.rethrowFunction(outputParameter -> {
            List<String> results = resultsMap.get(outputParameter.getId());
            if (results.size() > i) {
                // The raw string is converted according to the parameter's type string by
                // OutputTypes.resolve.
                return OutputTypes.resolve(results.get(i), outputParameter.getType());
            }

            return Objects.equals(outputParameter.getType(), "string") ? "" : null;
        }))))).collect(Collectors.toList());
    }

    private static NamespaceContext createNamespaceCtx(final String targetNamespace) {
        return new NamespaceContext() {
            public String getNamespaceURI(String prefix) {
                // Only the "ns" prefix resolves; any other prefix used in an XPath maps to no
                // namespace.
                return prefix.equals("ns") ? targetNamespace : null;
            }

            // Dummy implementation
            public Iterator<String> getPrefixes(String val) {
                return null;
            }

            // Dummy implementation
            public String getPrefix(String uri) {
                return null;
            }
        };
    }

    @SneakyThrows
    public static Document loadXMLFromString(String xml)
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed so that "ns:"-prefixed XPath steps match elements in the
        // target namespace.
        factory.setNamespaceAware(true);
        // Reject DTDs to prevent external entity resolution
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.setXIncludeAware(false);
        // Together with the DOCTYPE ban above, this stops XInclude processing and the expansion of
        // entity references.
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // The string is encoded to UTF-8 bytes before parsing. Parse failures escape unchecked
        // through @SneakyThrows.
        return builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @SneakyThrows
    public static String getStringFromDocument(Document document)
    {
        DOMSource domSource = new DOMSource(document);
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        TransformerFactory tf = TransformerFactory.newInstance();
        // A transformer made without a stylesheet copies the DOM unchanged into the writer.
        Transformer transformer = tf.newTransformer();
        transformer.transform(domSource, result);
        return writer.toString();
    }

    /**
     * Only direct children are checked, and getNodeName includes any prefix, so a child written as
     * "ns:id" does not match "id".
     */
    private static String getChildValue(Node item, String childName) {
        NodeList childNodes = item.getChildNodes();
        String childValue = "";
        for (int childNo = 0; childNo < childNodes.getLength(); childNo++) {
            if (childNodes.item(childNo)
                    .getNodeName()
                    .equals(childName)) {
                childValue = childNodes.item(childNo).getTextContent();
                break;
            }
            
        }
        return childValue;
    }
}
