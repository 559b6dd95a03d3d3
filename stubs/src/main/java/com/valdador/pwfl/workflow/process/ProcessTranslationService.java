// Stands in for the workflow server's process translation service.
package com.valdador.pwfl.workflow.process;

import java.util.List;

public interface ProcessTranslationService {

	/** The translations of the process's definition. */
	List<ProcessTranslationTable> getByProcessId(String processId);
}
