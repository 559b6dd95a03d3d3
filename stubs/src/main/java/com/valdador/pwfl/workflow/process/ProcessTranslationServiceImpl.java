// Stands in for the workflow server's process translations: they live with the process definitions of the host store.
package com.valdador.pwfl.workflow.process;

import com.valdador.pwfl.util.HostStore;

import java.util.ArrayList;
import java.util.List;

public class ProcessTranslationServiceImpl implements ProcessTranslationService {

	@Override
	public List<ProcessTranslationTable> getByProcessId(String processId) {
		ProcessEntity process = HostStore.get().processes().get(processId);
		if (process == null) {
			throw new IllegalArgumentException("No process " + processId);
		}
		return new ArrayList<>(process.getProcessDefinition().getTranslations());
	}
}
