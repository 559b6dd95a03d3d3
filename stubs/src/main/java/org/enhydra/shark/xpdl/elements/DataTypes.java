// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): the kind of a data type (basic, declared, schema, ...).
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLComplexChoice;
import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class DataTypes extends XMLComplexChoice {

	/** @param dataType the DataType element */
	public DataTypes(XMLElement parent, Element dataType) {
		super(parent, dataType);
	}

	/** The BasicType alternative; it reads as empty when the type is of another kind. */
	public BasicType getBasicType() {
		return new BasicType(this, child("BasicType"));
	}

	@Override
	protected XMLElement choose() {
		return getBasicType();
	}
}
