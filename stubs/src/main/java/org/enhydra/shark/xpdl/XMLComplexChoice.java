// Stands in for Shark's XPDL model (org.enhydra.shark.xpdl.XMLComplexChoice): an element holding one of several alternatives.
package org.enhydra.shark.xpdl;

import org.w3c.dom.Element;

public abstract class XMLComplexChoice extends XMLElement {

	private XMLElement choosen;

	protected XMLComplexChoice(XMLElement parent, Element node) {
		super(parent, node);
	}

	/** The alternative present in the document, or null when none is. */
	protected abstract XMLElement choose();

	public synchronized XMLElement getChoosen() {
		if (choosen == null) {
			choosen = choose();
		}
		return choosen;
	}
}
