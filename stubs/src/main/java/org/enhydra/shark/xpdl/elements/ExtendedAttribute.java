// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): an extended attribute (name and value).
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class ExtendedAttribute extends XMLElement {

	public ExtendedAttribute(XMLElement parent, Element node) {
		super(parent, node);
	}

	public String getName() {
		return attribute("Name");
	}

	/** The Value attribute; when the attribute is absent, the element's text. */
	public String getVValue() {
		return node.hasAttribute("Value") ? attribute("Value") : toValue();
	}
}
