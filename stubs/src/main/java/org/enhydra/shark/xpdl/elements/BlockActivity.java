// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): a block activity's content.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class BlockActivity extends XMLElement {

	public BlockActivity(XMLElement parent, Element node) {
		super(parent, node);
	}
}
