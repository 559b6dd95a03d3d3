// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): the transitions of a process.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLCollection;
import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class Transitions extends XMLCollection<Transition> {

	public Transitions(XMLElement parent, Element node) {
		super(parent, node, "Transition");
	}

	@Override
	protected Transition createElement(Element item) {
		return new Transition(this, item);
	}

	public Transition getTransition(String id) {
		return getCollectionElement(id);
	}
}
