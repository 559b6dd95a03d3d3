/*
 * Reads an XML file into row maps keyed by output-parameter id. Each parameter's XPath selects a
 * node set, and the text of each node becomes one value in that parameter's list. convertData then
 * transposes these lists by position into rows, padding shorter lists with "". Parsing,
 * per-parameter extraction and transposition run in that order from readData(File, ...).
 */
package com.valdador.plugin.datasource.sap.xml;

import com.valdador.plugin.datasource.sap.dto.DSParameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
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

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@Repository
public class XmlDataReader {

    private static final Logger log = LoggerFactory.getLogger(XmlDataReader.class);

    /**
     * For example, parameters A and B with paths selecting two and one nodes give two rows, the
     * second with B set to "".
     */
    public final List<Map<String, Object>> readData(File xmlFile, List<DSParameters> outputParameters) {
        log.debug("Convert xml");

        Document doc = readDocument(xmlFile);
        Map<String, List<String>> mapOfInputParamsIdToListOfValuesFromXml = readData(outputParameters, doc);

        return convertData(mapOfInputParamsIdToListOfValuesFromXml, outputParameters);
    }

    @SneakyThrows
    private Document readDocument(File xmlFile) {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // no DTDs or external entities in the parsed file
        dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        dbFactory.setXIncludeAware(false);
        dbFactory.setExpandEntityReferences(false);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        // The file is decoded as UTF-8 by the reader. Because the InputSource carries a character
        // stream, the file's own encoding declaration is not used.
        try (InputStream inputStream = new FileInputStream(xmlFile);
                Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {

            InputSource is = new InputSource(reader);
            is.setEncoding(StandardCharsets.UTF_8.name());

            Document doc = dBuilder.parse(is);
            // normalize merges adjacent text nodes, so getTextContent sees one run of text per
            // element.
            doc.getDocumentElement()
                .normalize();
            return doc;
        }
    }

    /**
     * Collectors.toMap throws IllegalStateException if two parameters share an id. An invalid
     * XPath is wrapped in a RuntimeException.
     */
    private Map<String, List<String>> readData(List<DSParameters> outputParameters, Document doc) {
        XPath xPath = XPathFactory.newInstance()
                                  .newXPath();

        return outputParameters.stream()
                               .collect(Collectors.toMap(
                                       parameter -> parameter.getId(),
                                       parameter -> {
                                           try {
                                               NodeList nodeList = (NodeList) xPath.compile(parameter.getParamPath())
                                                                                   .evaluate(doc, XPathConstants.NODESET);

                                               // getTextContent joins all descendant text of a
                                               // node. Semicolons become colons, so no returned
                                               // value contains ";".
                                               return IntStream.range(0, nodeList.getLength())
                                                               .mapToObj(number -> nodeList.item(number)
                                                                                           .getTextContent()
                                                                                           .replace(";", ":"))
                                                               .collect(Collectors.toList());
                                           } catch (XPathExpressionException e) {
                                               throw new RuntimeException(e);
                                           }
                                       }
                               ));
    }

    private List<Map<String, Object>> convertData(Map<String, List<String>> mapOfInputParamsIdToListOfValuesFromXml, List<DSParameters> outputParameters) {
        // This is the longest value list. With no parameters, or no matching nodes, it is 0 and
        // the result is empty.
        int maxLength = mapOfInputParamsIdToListOfValuesFromXml.values()
                                                               .stream()
                                                               .map(List::size)
                                                               .max(Integer::compare)
                                                               .orElse(0);

        // For row n each parameter takes its n-th value. A shorter list throws
        // IndexOutOfBoundsException, which is caught and becomes "". For example, A=[a1,a2] and
        // B=[b1] yield {A:a1,B:b1} and {A:a2,B:""}.
        return IntStream.range(0, maxLength)
                        .<Map<String, Object>>mapToObj(number -> outputParameters.stream()
                                                            .collect(Collectors.toMap(
                                                                    parameter -> parameter.getId(),
                                                                    parameter -> {
                                                                        try {
                                                                            return mapOfInputParamsIdToListOfValuesFromXml
                                                                                    .get(parameter.getId())
                                                                                    .get(number);
                                                                        } catch (IndexOutOfBoundsException e) {
                                                                            return "";
                                                                        }
                                                                    }
                                                            ))
                        )
                        .collect(Collectors.toList());
    }
}
