// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): an activity of a process.
package org.enhydra.shark.xpdl.elements;

import java.util.ArrayList;
import java.util.List;

import org.enhydra.shark.xpdl.XMLCollectionElement;
import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

/**
 * Reads everything from its own DOM element on demand, building each sub-object once;
 * getActivityType reports no implementation (1) whenever the implementation holds neither Tools
 * nor SubFlow, and outgoing transitions are the process's transitions whose From equals this Id,
 * cached on first call.
 */
public class Activity extends XMLCollectionElement {

	public static final int TYPE_ROUTE = 0;
	public static final int TYPE_NO = 1;
	public static final int TYPE_TOOL = 2;
	public static final int TYPE_SUBFLOW = 3;
	public static final int TYPE_BLOCK = 4;

	private ActivityTypes activityTypes;
	private Deadlines deadlines;
	private ExtendedAttributes extendedAttributes;
	private List<Transition> outgoingTransitions;

	public Activity(XMLElement parent, Element node) {
		super(parent, node);
	}

	/** The process holding this activity. */
	public WorkflowProcess getProcess() {
		return (WorkflowProcess) getParent().getParent();
	}

	public String getPerformer() {
		return childText("Performer");
	}

	public synchronized ActivityTypes getActivityTypes() {
		if (activityTypes == null) {
			activityTypes = new ActivityTypes(this, node);
		}
		return activityTypes;
	}

	/** 0 route, 1 no implementation, 2 tool, 3 subflow, 4 block. */
	public int getActivityType() {
		XMLElement type = getActivityTypes().getChoosen();
		if (type instanceof Route) {
			return TYPE_ROUTE;
		}
		if (type instanceof BlockActivity) {
			return TYPE_BLOCK;
		}
		if (type instanceof Implementation) {
			XMLElement implementation = ((Implementation) type).getImplementationTypes().getChoosen();
			if (implementation instanceof Tools) {
				return TYPE_TOOL;
			}
			if (implementation instanceof SubFlow) {
				return TYPE_SUBFLOW;
			}
		}
		return TYPE_NO;
	}

	public synchronized Deadlines getDeadlines() {
		if (deadlines == null) {
			deadlines = new Deadlines(this, node);
		}
		return deadlines;
	}

	public synchronized ExtendedAttributes getExtendedAttributes() {
		if (extendedAttributes == null) {
			extendedAttributes = new ExtendedAttributes(this, child("ExtendedAttributes"));
		}
		return extendedAttributes;
	}

	/** The process's transitions leaving this activity, in document order. */
	public synchronized List<Transition> getOutgoingTransitions() {
		if (outgoingTransitions == null) {
			List<Transition> outgoing = new ArrayList<>();
			for (Transition transition : getProcess().getTransitions().toElements()) {
				if (transition.getFrom().equals(getId())) {
					outgoing.add(transition);
				}
			}
			outgoingTransitions = outgoing;
		}
		return new ArrayList<>(outgoingTransitions);
	}

	/** Outgoing transitions whose condition is of type EXCEPTION or DEFAULTEXCEPTION. */
	public List<Transition> getExceptionalOutgoingTransitions() {
		List<Transition> exceptional = new ArrayList<>();
		for (Transition transition : getOutgoingTransitions()) {
			if (transition.isExceptional()) {
				exceptional.add(transition);
			}
		}
		return exceptional;
	}

	public List<Transition> getNonExceptionalOutgoingTransitions() {
		List<Transition> other = getOutgoingTransitions();
		other.removeAll(getExceptionalOutgoingTransitions());
		return other;
	}
}
