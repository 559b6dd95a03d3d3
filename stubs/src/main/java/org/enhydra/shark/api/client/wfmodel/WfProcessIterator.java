// Stands in for the workflow engine's (Enhydra Shark API) iterator of processes: a manager's processes, or those a query expression of the engine's expression builder selects.
package org.enhydra.shark.api.client.wfmodel;

import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.workflow.process.ProcessEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.enhydra.shark.api.common.ProcessIteratorExpressionBuilder;

public class WfProcessIterator {

	private final String processDefinitionId;
	private Predicate<ProcessEntity> query;

	public WfProcessIterator(String processDefinitionId) {
		this.processDefinitionId = processDefinitionId;
	}

	/** @param expression an expression of a {@link ProcessIteratorExpressionBuilder} */
	public void set_query_expression(String expression) {
		this.query = ProcessIteratorExpressionBuilder.compiled(expression);
	}

	/** The next processes, at most the number given (0 for all). */
	public WfProcess[] get_next_n_sequence(int max) {
		List<WfProcess> processes = new ArrayList<WfProcess>();
		for (ProcessEntity process : HostStore.list(HostStore.get().processes())) {
			boolean selected = query != null ? query.test(process)
					: process.getProcessDefinition().getProcessDefinitionId().equals(processDefinitionId);
			if (selected && (max <= 0 || processes.size() < max)) {
				processes.add(new WfProcess(process));
			}
		}
		return processes.toArray(new WfProcess[0]);
	}
}
