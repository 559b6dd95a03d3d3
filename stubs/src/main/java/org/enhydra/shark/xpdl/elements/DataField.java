// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): a variable of a process or package.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLCollectionElement;
import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

/**
 * Reads type, initial value and extended attributes from DOM children, caching both objects.
 */
public class DataField extends XMLCollectionElement {

	private DataType dataType;
	private ExtendedAttributes extendedAttributes;

	public DataField(XMLElement parent, Element node) {
		super(parent, node);
	}

	public synchronized DataType getDataType() {
		if (dataType == null) {
			dataType = new DataType(this, child("DataType"));
		}
		return dataType;
	}

	public String getInitialValue() {
		return childText("InitialValue");
	}

	public synchronized ExtendedAttributes getExtendedAttributes() {
		if (extendedAttributes == null) {
			extendedAttributes = new ExtendedAttributes(this, child("ExtendedAttributes"));
		}
		return extendedAttributes;
	}
}
