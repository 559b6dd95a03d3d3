// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): the formal parameters of a process or application.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLCollection;
import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class FormalParameters extends XMLCollection<FormalParameter> {

	public FormalParameters(XMLElement parent, Element node) {
		super(parent, node, "FormalParameter");
	}

	@Override
	protected FormalParameter createElement(Element item) {
		return new FormalParameter(this, item);
	}

	public FormalParameter getFormalParameter(String id) {
		return getCollectionElement(id);
	}
}
