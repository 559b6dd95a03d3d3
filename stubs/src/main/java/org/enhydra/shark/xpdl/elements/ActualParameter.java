// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): an actual parameter of a tool call (its text is the expression).
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class ActualParameter extends XMLElement {

	public ActualParameter(XMLElement parent, Element node) {
		super(parent, node);
	}
}
