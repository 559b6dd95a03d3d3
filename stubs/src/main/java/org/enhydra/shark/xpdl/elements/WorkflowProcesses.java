// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): the processes of a package.
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLCollection;
import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class WorkflowProcesses extends XMLCollection<WorkflowProcess> {

	public WorkflowProcesses(XMLElement parent, Element node) {
		super(parent, node, "WorkflowProcess");
	}

	@Override
	protected WorkflowProcess createElement(Element item) {
		return new WorkflowProcess(this, item);
	}

	public WorkflowProcess getWorkflowProcess(String id) {
		return getCollectionElement(id);
	}
}
