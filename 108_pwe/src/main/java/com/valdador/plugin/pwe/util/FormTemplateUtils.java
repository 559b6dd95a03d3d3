package com.valdador.plugin.pwe.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import lombok.experimental.UtilityClass;

/**
 * Reads, edits and writes form template files (XML).
 */
@UtilityClass
public class FormTemplateUtils {

	public static Document getAsXml(File file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	/**
	 * Overwrites the file with the document, in UTF-8.
	 */
	public static void saveAsXml(File file, Document document) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(document), new StreamResult(file));
	}

	public static boolean isElement(Node node) {
		return node instanceof Element;
	}

	/**
	 * The element nodes of the list, in order; other nodes are left out. A null list gives an empty
	 * list.
	 */
	public static List<Element> convertToElementsList(NodeList nodeList) {
		List<Element> elements = new ArrayList<>();
		if (nodeList != null) {
			for (int i = 0; i < nodeList.getLength(); i++) {
				if (isElement(nodeList.item(i))) {
					elements.add((Element) nodeList.item(i));
				}
			}
		}
		return elements;
	}

	/**
	 * Removes the whitespace-only text between the element's children, so an element whose children
	 * were all removed has no child nodes left.
	 */
	public static void clearElement(Element element) {
		NodeList children = element.getChildNodes();
		for (int i = children.getLength() - 1; i >= 0; i--) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.TEXT_NODE && StringUtils.isBlank(child.getNodeValue())) {
				element.removeChild(child);
			}
		}
	}
}
