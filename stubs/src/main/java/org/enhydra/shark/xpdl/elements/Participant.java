// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): a participant (performer) definition.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLCollectionElement;
import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class Participant extends XMLCollectionElement {

	public Participant(XMLElement parent, Element node) {
		super(parent, node);
	}

	/** The participant's type, or null when it declares none. */
	public ParticipantType getParticipantType() {
		Element type = child("ParticipantType");
		return type == null ? null : new ParticipantType(this, type);
	}
}
