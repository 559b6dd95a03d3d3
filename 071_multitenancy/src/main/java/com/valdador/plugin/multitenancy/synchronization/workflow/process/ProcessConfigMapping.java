/*
 * Carries the synchronization mapping plus the process configuration snapshots. The list starts
 * empty, and the controller replaces it with the builder's result before posting.
 */
package com.valdador.plugin.multitenancy.synchronization.workflow.process;

import com.google.common.collect.Lists;
import com.valdador.plugin.multitenancy.synchronization.SynchronizationMapping;

import java.util.List;

public class ProcessConfigMapping extends SynchronizationMapping {
	
	private List<ProcessConfigSnapshot> processes = Lists.newArrayList();
	
	public List<ProcessConfigSnapshot> getProcesses() {
		return processes;
	}
	
	public void setProcesses(List<ProcessConfigSnapshot> processes) {
		this.processes = processes;
	}
	
}
