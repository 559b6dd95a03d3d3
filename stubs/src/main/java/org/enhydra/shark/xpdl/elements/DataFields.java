// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): the variables of a process or package.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLCollection;
import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class DataFields extends XMLCollection<DataField> {

	public DataFields(XMLElement parent, Element node) {
		super(parent, node, "DataField");
	}

	@Override
	protected DataField createElement(Element item) {
		return new DataField(this, item);
	}

	public DataField getDataField(String id) {
		return getCollectionElement(id);
	}
}
