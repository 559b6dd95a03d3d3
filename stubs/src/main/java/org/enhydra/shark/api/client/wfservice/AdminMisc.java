// Stands in for the workflow engine's (Enhydra Shark API) miscellaneous administration: facts about processes of the host store.
package org.enhydra.shark.api.client.wfservice;

import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.Process;

import org.enhydra.shark.api.client.wfbase.BaseException;

public class AdminMisc {

	/** The id of the definition of the process. */
	public String getProcessDefinitionId(String processId) throws BaseException {
		Process process = ServiceFactory.getProcessService().getProcess(processId);
		if (process == null) {
			throw new BaseException("Process " + processId + " does not exist");
		}
		return process.getProcessDefinition().getProcessDefinitionId();
	}
}
