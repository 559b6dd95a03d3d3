// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): the applications of a process or package.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLCollection;
import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class Applications extends XMLCollection<Application> {

	public Applications(XMLElement parent, Element node) {
		super(parent, node, "Application");
	}

	@Override
	protected Application createElement(Element item) {
		return new Application(this, item);
	}

	public Application getApplication(String id) {
		return getCollectionElement(id);
	}
}
