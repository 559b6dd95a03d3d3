// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): the condition of a transition.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class Condition extends XMLElement {

	public Condition(XMLElement parent, Element node) {
		super(parent, node);
	}

	/** CONDITION, OTHERWISE, EXCEPTION or DEFAULTEXCEPTION; "" when the transition has no condition. */
	public String getType() {
		return attribute("Type");
	}
}
