// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): an activity without implementation.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class No extends XMLElement {

	public No(XMLElement parent, Element node) {
		super(parent, node);
	}
}
