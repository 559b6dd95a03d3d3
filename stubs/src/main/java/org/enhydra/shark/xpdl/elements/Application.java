// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): an application (tool) definition.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLCollectionElement;
import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

/**
 * Builds application types and extended attributes once, on first request, from its DOM.
 */
public class Application extends XMLCollectionElement {

	private ApplicationTypes applicationTypes;
	private ExtendedAttributes extendedAttributes;

	public Application(XMLElement parent, Element node) {
		super(parent, node);
	}

	public synchronized ApplicationTypes getApplicationTypes() {
		if (applicationTypes == null) {
			applicationTypes = new ApplicationTypes(this, node);
		}
		return applicationTypes;
	}

	public synchronized ExtendedAttributes getExtendedAttributes() {
		if (extendedAttributes == null) {
			extendedAttributes = new ExtendedAttributes(this, child("ExtendedAttributes"));
		}
		return extendedAttributes;
	}
}
