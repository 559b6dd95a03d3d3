// Stands in for the workflow server's process finder: searches the processes of the host store.
package com.valdador.pwfl.workflow.process;

import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ValueMatcher;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.process.search.IndexFilter;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ProcessFinderImpl implements ProcessFinder {

	private final HostStore store = HostStore.get();

	@Override
	public List<Process> findByIndexes(String processDefId, Map<String, Object> indexes, String... joins) {
		return ofDefinition(processDefId)
				.filter(process -> indexes.entrySet().stream()
						.allMatch(index -> ValueMatcher.equal(process.getVariables().get(index.getKey()), index.getValue())))
				.collect(Collectors.toList());
	}

	@Override
	public List<Process> findByIndexes(String processDefId, List<IndexFilter> filters) {
		return ofDefinition(processDefId)
				.filter(process -> filters.stream().allMatch(filter -> filter.matches(process.getVariables())))
				.collect(Collectors.toList());
	}

	@Override
	public List<Process> findByProcessDefinitionId(String processDefId) {
		return ofDefinition(processDefId).collect(Collectors.toList());
	}

	@Override
	public String findProcessIdByActivityId(String activityId) {
		ActivityEntity activity = store.activities().get(activityId);
		return activity == null ? null : activity.getProcessId();
	}

	@Override
	public List<Process> findProcessesByFileId(Long fileId) {
		return store.attachments().stream().filter(attachment -> attachment.getFileId().equals(fileId))
				.map(attachment -> (Process) attachment.getProcess()).distinct().collect(Collectors.toList());
	}

	@Override
	public int countAll() {
		return store.processes().size();
	}

	@Override
	public List<Process> getAll(Integer start, int limit) {
		return HostStore.list(store.processes()).stream().skip(start == null ? 0 : start).limit(limit)
				.collect(Collectors.toList());
	}

	private Stream<ProcessEntity> ofDefinition(String processDefId) {
		return HostStore.list(store.processes()).stream()
				.filter(process -> process.getProcessDefinition().getProcessDefinitionId().equals(processDefId));
	}
}
