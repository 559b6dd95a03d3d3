// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): the tools an activity calls.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLCollection;
import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class Tools extends XMLCollection<Tool> {

	public Tools(XMLElement parent, Element node) {
		super(parent, node, "Tool");
	}

	@Override
	protected Tool createElement(Element item) {
		return new Tool(this, item);
	}
}
