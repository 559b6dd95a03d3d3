// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): the data type of a variable or parameter.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class DataType extends XMLElement {

	private DataTypes dataTypes;

	public DataType(XMLElement parent, Element node) {
		super(parent, node);
	}

	public synchronized DataTypes getDataTypes() {
		if (dataTypes == null) {
			dataTypes = new DataTypes(this, node);
		}
		return dataTypes;
	}
}
