// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): the type of a participant.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class ParticipantType extends XMLElement {

	public ParticipantType(XMLElement parent, Element node) {
		super(parent, node);
	}

	/** RESOURCE_SET, RESOURCE, ROLE, ORGANIZATIONAL_UNIT, HUMAN or SYSTEM. */
	public String getType() {
		return attribute("Type");
	}
}
