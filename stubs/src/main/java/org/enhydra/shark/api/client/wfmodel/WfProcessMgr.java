// Stands in for the workflow engine's (Enhydra Shark API) process manager: the processes of one process definition.
package org.enhydra.shark.api.client.wfmodel;

public class WfProcessMgr {

	private final String processDefinitionId;

	public WfProcessMgr(String processDefinitionId) {
		this.processDefinitionId = processDefinitionId;
	}

	/**
	 * The manager's processes; an iterator given a query expression iterates every process the
	 * expression selects (the engine's queries are not bound to one manager).
	 */
	public WfProcessIterator get_iterator_process() {
		return new WfProcessIterator(processDefinitionId);
	}
}
