// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): the package, root of an XPDL document.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class Package extends XMLElement {

	private String internalVersion = "-1";
	private PackageHeader packageHeader;
	private RedefinableHeader redefinableHeader;
	private WorkflowProcesses workflowProcesses;
	private Participants participants;
	private Applications applications;
	private DataFields dataFields;
	private ExtendedAttributes extendedAttributes;

	public Package(Element node) {
		super(null, node);
	}

	public String getId() {
		return attribute("Id");
	}

	public String getName() {
		return attribute("Name");
	}

	/** The version the repository loaded this package as ("-1" until it is loaded). */
	public String getInternalVersion() {
		return internalVersion;
	}

	public void setInternalVersion(String internalVersion) {
		this.internalVersion = internalVersion;
	}

	public synchronized PackageHeader getPackageHeader() {
		if (packageHeader == null) {
			packageHeader = new PackageHeader(this, child("PackageHeader"));
		}
		return packageHeader;
	}

	public synchronized RedefinableHeader getRedefinableHeader() {
		if (redefinableHeader == null) {
			redefinableHeader = new RedefinableHeader(this, child("RedefinableHeader"));
		}
		return redefinableHeader;
	}

	public synchronized WorkflowProcesses getWorkflowProcesses() {
		if (workflowProcesses == null) {
			workflowProcesses = new WorkflowProcesses(this, child("WorkflowProcesses"));
		}
		return workflowProcesses;
	}

	public WorkflowProcess getWorkflowProcess(String id) {
		return getWorkflowProcesses().getWorkflowProcess(id);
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

	public synchronized DataFields getDataFields() {
		if (dataFields == null) {
			dataFields = new DataFields(this, child("DataFields"));
		}
		return dataFields;
	}

	public synchronized ExtendedAttributes getExtendedAttributes() {
		if (extendedAttributes == null) {
			extendedAttributes = new ExtendedAttributes(this, child("ExtendedAttributes"));
		}
		return extendedAttributes;
	}

	/** Builds every process's activities and transitions now instead of on first use. */
	public void initCaches() {
		for (WorkflowProcess process : getWorkflowProcesses().toElements()) {
			for (Activity activity : process.getActivities().toElements()) {
				activity.getOutgoingTransitions();
			}
		}
	}
}
