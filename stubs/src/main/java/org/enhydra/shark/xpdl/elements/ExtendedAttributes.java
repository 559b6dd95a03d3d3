// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): the extended attributes of an element.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLCollection;
import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class ExtendedAttributes extends XMLCollection<ExtendedAttribute> {

	public ExtendedAttributes(XMLElement parent, Element node) {
		super(parent, node, "ExtendedAttribute");
	}

	@Override
	protected ExtendedAttribute createElement(Element item) {
		return new ExtendedAttribute(this, item);
	}

	/** The attributes with the given Name, in document order. */
	public java.util.List<ExtendedAttribute> getElementsForName(String name) {
		java.util.List<ExtendedAttribute> found = new java.util.ArrayList<>();
		for (ExtendedAttribute attribute : elements()) {
			if (attribute.getName().equals(name)) {
				found.add(attribute);
			}
		}
		return found;
	}

	/** The first attribute with the given Name, or null. */
	public ExtendedAttribute getFirstExtendedAttributeForName(String name) {
		for (ExtendedAttribute attribute : elements()) {
			if (attribute.getName().equals(name)) {
				return attribute;
			}
		}
		return null;
	}
}
