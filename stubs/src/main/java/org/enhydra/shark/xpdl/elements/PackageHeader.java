// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): the package header.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class PackageHeader extends XMLElement {

	public PackageHeader(XMLElement parent, Element node) {
		super(parent, node);
	}

	public String getXPDLVersion() {
		return childText("XPDLVersion");
	}

	public String getVendor() {
		return childText("Vendor");
	}

	public String getCreated() {
		return childText("Created");
	}
}
