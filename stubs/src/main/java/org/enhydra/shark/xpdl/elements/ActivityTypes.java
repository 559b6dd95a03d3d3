// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): the kind of an activity (route, implementation or block).
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLComplexChoice;
import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class ActivityTypes extends XMLComplexChoice {

	/** @param activity the activity's own element, whose children name the kind */
	public ActivityTypes(XMLElement parent, Element activity) {
		super(parent, activity);
	}

	@Override
	protected XMLElement choose() {
		if (child("Route") != null) {
			return new Route(this, child("Route"));
		}
		if (child("BlockActivity") != null) {
			return new BlockActivity(this, child("BlockActivity"));
		}
		return new Implementation(this, child("Implementation"));
	}
}
