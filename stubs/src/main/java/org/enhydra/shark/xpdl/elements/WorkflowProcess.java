// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): a process definition.
package org.enhydra.shark.xpdl.elements;

import java.util.ArrayList;
import java.util.List;

import org.enhydra.shark.xpdl.XMLCollectionElement;
import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class WorkflowProcess extends XMLCollectionElement {

	private Activities activities;
	private Transitions transitions;
	private DataFields dataFields;
	private FormalParameters formalParameters;
	private Participants participants;
	private Applications applications;
	private ExtendedAttributes extendedAttributes;

	public WorkflowProcess(XMLElement parent, Element node) {
		super(parent, node);
	}

	public synchronized Activities getActivities() {
		if (activities == null) {
			activities = new Activities(this, child("Activities"));
		}
		return activities;
	}

	public Activity getActivity(String id) {
		return getActivities().getActivity(id);
	}

	public synchronized Transitions getTransitions() {
		if (transitions == null) {
			transitions = new Transitions(this, child("Transitions"));
		}
		return transitions;
	}

	public synchronized DataFields getDataFields() {
		if (dataFields == null) {
			dataFields = new DataFields(this, child("DataFields"));
		}
		return dataFields;
	}

	public DataField getDataField(String id) {
		return getDataFields().getDataField(id);
	}

	public synchronized FormalParameters getFormalParameters() {
		if (formalParameters == null) {
			formalParameters = new FormalParameters(this, child("FormalParameters"));
		}
		return formalParameters;
	}

	public FormalParameter getFormalParameter(String id) {
		return getFormalParameters().getFormalParameter(id);
	}

	public synchronized Participants getParticipants() {
		if (participants == null) {
			participants = new Participants(this, child("Participants"));
		}
		return participants;
	}

	public Participant getParticipant(String id) {
		return getParticipants().getParticipant(id);
	}

	public synchronized Applications getApplications() {
		if (applications == null) {
			applications = new Applications(this, child("Applications"));
		}
		return applications;
	}

	public Application getApplication(String id) {
		return getApplications().getApplication(id);
	}

	public synchronized ExtendedAttributes getExtendedAttributes() {
		if (extendedAttributes == null) {
			extendedAttributes = new ExtendedAttributes(this, child("ExtendedAttributes"));
		}
		return extendedAttributes;
	}

	/** The activities no transition leaves. */
	public List<Activity> getEndingActivities() {
		List<Activity> ending = new ArrayList<>();
		for (Activity activity : getActivities().toElements()) {
			if (activity.getOutgoingTransitions().isEmpty()) {
				ending.add(activity);
			}
		}
		return ending;
	}
}
