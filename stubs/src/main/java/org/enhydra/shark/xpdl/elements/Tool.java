// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): a tool call of an activity.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLCollectionElement;
import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class Tool extends XMLCollectionElement {

	private ActualParameters actualParameters;

	public Tool(XMLElement parent, Element node) {
		super(parent, node);
	}

	public synchronized ActualParameters getActualParameters() {
		if (actualParameters == null) {
			actualParameters = new ActualParameters(this, child("ActualParameters"));
		}
		return actualParameters;
	}
}
