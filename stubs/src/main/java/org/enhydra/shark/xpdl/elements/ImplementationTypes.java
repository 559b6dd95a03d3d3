// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): the kind of an implementation (no implementation, tools or subflow).
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLComplexChoice;
import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class ImplementationTypes extends XMLComplexChoice {

	/** @param implementation the Implementation element, whose children name the kind */
	public ImplementationTypes(XMLElement parent, Element implementation) {
		super(parent, implementation);
	}

	@Override
	protected XMLElement choose() {
		if (child("Tool") != null) {
			return new Tools(this, node);
		}
		if (child("SubFlow") != null) {
			return new SubFlow(this, child("SubFlow"));
		}
		return new No(this, child("No"));
	}
}
