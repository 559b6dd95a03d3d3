// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): the actual parameters of a tool call.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLCollection;
import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class ActualParameters extends XMLCollection<ActualParameter> {

	public ActualParameters(XMLElement parent, Element node) {
		super(parent, node, "ActualParameter");
	}

	@Override
	protected ActualParameter createElement(Element item) {
		return new ActualParameter(this, item);
	}
}
