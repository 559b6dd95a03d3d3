// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): the activities of a process.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLCollection;
import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class Activities extends XMLCollection<Activity> {

	public Activities(XMLElement parent, Element node) {
		super(parent, node, "Activity");
	}

	@Override
	protected Activity createElement(Element item) {
		return new Activity(this, item);
	}

	public Activity getActivity(String id) {
		return getCollectionElement(id);
	}
}
