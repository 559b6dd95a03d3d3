// Stands in for the workflow engine's (Enhydra Shark API) process handle, over a process of the in-memory host store.
package org.enhydra.shark.api.client.wfmodel;

import com.valdador.pwfl.workflow.process.ProcessEntity;
import com.valdador.pwfl.workflow.process.ProcessState;

import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfbase.BaseException;

public class WfProcess {

	private final ProcessEntity process;

	public WfProcess(ProcessEntity process) {
		this.process = process;
	}

	public ProcessEntity getProcess() {
		return process;
	}

	public String key(SharkTransaction transaction) {
		return process.getProcessId();
	}

	public String key() {
		return process.getProcessId();
	}

	/** Makes a closed process running again; its activities are then started one by one. */
	public void reopen(SharkTransaction transaction) throws BaseException {
		if (ProcessState.isOpen(process.getState())) {
			throw new BaseException("Process " + process.getProcessId() + " is not closed");
		}
		process.setState(ProcessState.RUNNING);
	}
	public String name(SharkTransaction transaction) {
		return process.getName();
	}

	/** The engine's name of the process's state, e.g. open.running. */
	public String state(SharkTransaction transaction) {
		return process.getState() == null ? null : process.getState().getName();
	}

	/** A copy of the process variables. */
	public java.util.Map<String, Object> process_context(SharkTransaction transaction) throws BaseException {
		return new java.util.HashMap<>(process.getVariables());
	}
}
