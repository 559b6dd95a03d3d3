// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): the participants of a process or package.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLCollection;
import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class Participants extends XMLCollection<Participant> {

	public Participants(XMLElement parent, Element node) {
		super(parent, node, "Participant");
	}

	@Override
	protected Participant createElement(Element item) {
		return new Participant(this, item);
	}

	public Participant getParticipant(String id) {
		return getCollectionElement(id);
	}
}
