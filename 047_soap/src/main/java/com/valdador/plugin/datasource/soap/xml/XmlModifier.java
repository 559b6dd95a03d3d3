/*
 * Expands one template element of a DOM document into a copy for each map of replacement values,
 * changing the document in place. fillArrayElement picks the first element with the given tag,
 * then either empties it or detaches it and appends deep clones of it to its old parent. Each
 * clone is filled by replacementValueInNode, which walks the clone recursively and swaps any text
 * node whose whole value is a key in the map.
 */
package com.valdador.plugin.datasource.soap.xml;

import com.valdador.plugin.datasource.soap.xml.exception.NoSuchXmlElementException;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlModifier {
    private static final Logger log = LoggerFactory.getLogger(XmlModifier.class);

    public void fillArrayElement(@NonNull Document document, @NonNull String tagName,
                                 @NonNull List<Map<String, String>> replacementValues) {
        // Only the first match in document order is used; any later elements with the same tag
        // stay as they are.
        Node nodeToCopy = document.getElementsByTagName(tagName)
                .item(0);
        if (nodeToCopy == null) {
            throw new NoSuchXmlElementException(tagName);
        }

        if (replacementValues.isEmpty()) {
            // With no replacement maps the element is kept, but setTextContent("") drops all of
            // its children.
            nodeToCopy.setTextContent("");
        }
        else {
            Node parentNode = nodeToCopy.getParentNode();
            // Cloning still works after removal because nodeToCopy lives on as a detached node.
            // The copies are appended at the end of the parent, not at the old position. For
            // example, <a><b/><item/><c/></a> with two maps becomes
            // <a><b/><c/>\n<item/>\n<item/>\n</a>.
            parentNode.removeChild(nodeToCopy);
            parentNode.appendChild(document.createTextNode("\n"));
            replacementValues.forEach(
                    (replacementMap) -> {
                        parentNode.appendChild(replacementValueInNode(nodeToCopy.cloneNode(true), replacementMap));
                        parentNode.appendChild(document.createTextNode("\n"));
                    }
            );
        }

    }

    private Optional<Node> getFirstElementNode(NodeList childNodes) {
        for (int indexNode = 0; indexNode < childNodes.getLength(); indexNode++) {
            var childNode = childNodes.item(indexNode);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                return Optional.of(childNode);
            }
        }
        return Optional.empty();
    }

    /**
     * A text node matches only when its whole value equals a key, with no trimming, so
     * <name>NAME</name> with {"NAME":"Ann"} becomes <name>Ann</name>, but " NAME " is left alone.
     * Attributes are not in the child list and are never replaced.
     */
    private Node replacementValueInNode(Node node, Map<String, String> replacementValues) {
        var childNodes = node.getChildNodes();
        for ( int indexNode = 0; indexNode < childNodes.getLength(); indexNode++ ) {
            var childNode = childNodes.item(indexNode);
            switch (childNode.getNodeType()) {
                case Node.ELEMENT_NODE:
                    replacementValueInNode(childNode, replacementValues);
                    break;
                case Node.TEXT_NODE:
                    var nodeValue = childNode.getNodeValue();
                    if (StringUtils.isNotBlank(nodeValue) && replacementValues.containsKey(nodeValue)) {
                        childNode.setNodeValue(replacementValues.get(nodeValue));
                    }
                    break;
                default:
                    // Comments, CDATA sections and other node kinds are left unchanged.
                    log.trace("SKIP: Unsupported node: "+childNode.getNodeName()+" value: "+childNode.getNodeValue());
            }
        }
        return node;
    }

}
