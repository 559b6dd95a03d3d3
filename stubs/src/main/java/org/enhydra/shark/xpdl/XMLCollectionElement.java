// Stands in for Shark's XPDL model (org.enhydra.shark.xpdl.XMLCollectionElement): an element of a collection, known by its Id.
package org.enhydra.shark.xpdl;

import org.w3c.dom.Element;

public abstract class XMLCollectionElement extends XMLElement {

	protected XMLCollectionElement(XMLElement parent, Element node) {
		super(parent, node);
	}

	public String getId() {
		return attribute("Id");
	}

	public String getName() {
		return attribute("Name");
	}
}
