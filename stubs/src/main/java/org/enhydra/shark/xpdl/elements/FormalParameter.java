// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): a formal parameter of a process or application.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLCollectionElement;
import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class FormalParameter extends XMLCollectionElement {

	private DataType dataType;

	public FormalParameter(XMLElement parent, Element node) {
		super(parent, node);
	}

	/** IN, OUT or INOUT. */
	public String getMode() {
		return attribute("Mode");
	}

	public synchronized DataType getDataType() {
		if (dataType == null) {
			dataType = new DataType(this, child("DataType"));
		}
		return dataType;
	}
}
