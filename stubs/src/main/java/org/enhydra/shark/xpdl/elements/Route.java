// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): a route activity's content.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class Route extends XMLElement {

	public Route(XMLElement parent, Element node) {
		super(parent, node);
	}
}
