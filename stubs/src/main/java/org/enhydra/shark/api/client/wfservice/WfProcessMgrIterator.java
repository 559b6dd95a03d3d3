// Stands in for the workflow engine's (Enhydra Shark API) iterator of process managers: one manager for each process definition of the host store.
package org.enhydra.shark.api.client.wfservice;

import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.workflow.process.ProcessDefinition;

import java.util.List;

import org.enhydra.shark.api.client.wfmodel.WfProcessMgr;

public class WfProcessMgrIterator {

	/** The next managers, at most the number given (0 for all). */
	public WfProcessMgr[] get_next_n_sequence(int max) {
		List<ProcessDefinition> definitions = HostStore.list(HostStore.get().processDefinitions());
		int count = max > 0 ? Math.min(max, definitions.size()) : definitions.size();
		WfProcessMgr[] managers = new WfProcessMgr[count];
		for (int i = 0; i < count; i++) {
			managers[i] = new WfProcessMgr(definitions.get(i).getProcessDefinitionId());
		}
		return managers;
	}
}
