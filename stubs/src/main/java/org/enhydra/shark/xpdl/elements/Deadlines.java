// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): the deadlines of an activity.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLCollection;
import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class Deadlines extends XMLCollection<Deadline> {

	public Deadlines(XMLElement parent, Element node) {
		super(parent, node, "Deadline");
	}

	@Override
	protected Deadline createElement(Element item) {
		return new Deadline(this, item);
	}
}
