// Stands in for Shark's XPDL object model base (org.enhydra.shark.xpdl.XMLElement): one element of a parsed XPDL document.
package org.enhydra.shark.xpdl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Reads its values from the DOM element it was built from; an absent element reads as empty. */
public abstract class XMLElement {

	private final XMLElement parent;
	protected final Element node;
	private boolean readOnly;

	protected XMLElement(XMLElement parent, Element node) {
		this.parent = parent;
		this.node = node;
	}

	public XMLElement getParent() {
		return parent;
	}

	public String toName() {
		return node == null ? getClass().getSimpleName() : localName(node);
	}

	/** The element's text, trimmed; "" when the element is absent. */
	public String toValue() {
		return node == null ? "" : node.getTextContent().trim();
	}

	public boolean isEmpty() {
		return node == null || (!node.hasChildNodes() && !node.hasAttributes());
	}

	public boolean isReadOnly() {
		return readOnly || (parent != null && parent.isReadOnly());
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/** The attribute's value, "" when absent. */
	protected String attribute(String name) {
		return node == null ? "" : node.getAttribute(name);
	}

	protected Element child(String name) {
		return child(node, name);
	}

	/** The text of the named child element, "" when absent. */
	protected String childText(String name) {
		Element child = child(name);
		return child == null ? "" : child.getTextContent().trim();
	}

	protected static Element child(Element element, String name) {
		List<Element> children = children(element, name);
		return children.isEmpty() ? null : children.get(0);
	}

	protected static List<Element> children(Element element, String name) {
		List<Element> children = new ArrayList<>();
		if (element != null) {
			for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child instanceof Element && name.equals(localName(child))) {
					children.add((Element) child);
				}
			}
		}
		return children;
	}

	protected static String localName(Node node) {
		String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
		int colon = name.indexOf(':');
		return colon < 0 ? name : name.substring(colon + 1);
	}
}
