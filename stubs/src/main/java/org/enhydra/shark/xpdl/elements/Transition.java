// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): a transition between two activities.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLCollectionElement;
import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class Transition extends XMLCollectionElement {

	private Condition condition;

	public Transition(XMLElement parent, Element node) {
		super(parent, node);
	}

	public String getFrom() {
		return attribute("From");
	}

	public String getTo() {
		return attribute("To");
	}

	public synchronized Condition getCondition() {
		if (condition == null) {
			condition = new Condition(this, child("Condition"));
		}
		return condition;
	}

	boolean isExceptional() {
		String type = getCondition().getType();
		return "EXCEPTION".equals(type) || "DEFAULTEXCEPTION".equals(type);
	}

	/** The activity this transition leads to, or null when the process has none with that Id. */
	public Activity getToActivity() {
		return ((WorkflowProcess) getParent().getParent()).getActivity(getTo());
	}
}
