// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): the implementation of an activity.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class Implementation extends XMLElement {

	private ImplementationTypes implementationTypes;

	public Implementation(XMLElement parent, Element node) {
		super(parent, node);
	}

	public synchronized ImplementationTypes getImplementationTypes() {
		if (implementationTypes == null) {
			implementationTypes = new ImplementationTypes(this, node);
		}
		return implementationTypes;
	}
}
