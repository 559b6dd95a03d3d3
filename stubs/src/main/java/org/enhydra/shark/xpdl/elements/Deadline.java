// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): a deadline of an activity.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class Deadline extends XMLElement {

	public Deadline(XMLElement parent, Element node) {
		super(parent, node);
	}

	/** ASYNCHR or SYNCHR. */
	public String getExecution() {
		return attribute("Execution");
	}

	public String getDeadlineCondition() {
		return childText("DeadlineCondition");
	}

	public String getExceptionName() {
		return childText("ExceptionName");
	}
}
