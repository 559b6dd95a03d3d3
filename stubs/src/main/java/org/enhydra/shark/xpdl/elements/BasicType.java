// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): a basic data type (STRING, INTEGER, ...).
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class BasicType extends XMLElement {

	public BasicType(XMLElement parent, Element node) {
		super(parent, node);
	}

	/** STRING, FLOAT, INTEGER, REFERENCE, DATETIME, BOOLEAN or PERFORMER; "" for another kind of type. */
	public String getType() {
		return attribute("Type");
	}
}
