// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): the redefinable header of a package or process.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class RedefinableHeader extends XMLElement {

	public RedefinableHeader(XMLElement parent, Element node) {
		super(parent, node);
	}

	public String getAuthor() {
		return childText("Author");
	}

	public String getVersion() {
		return childText("Version");
	}
}
