// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): an activity calling a subprocess.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class SubFlow extends XMLElement {

	public SubFlow(XMLElement parent, Element node) {
		super(parent, node);
	}
}
