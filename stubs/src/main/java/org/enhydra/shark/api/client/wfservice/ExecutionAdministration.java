// Stands in for the workflow engine's (Enhydra Shark API) execution administration: a connected user's access to the processes of the in-memory host store.
package org.enhydra.shark.api.client.wfservice;

import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.WorkflowEngine;
import com.valdador.pwfl.workflow.activity.ActivityAssignment;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.process.ProcessEntity;

import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfbase.BaseException;
import org.enhydra.shark.api.client.wfmodel.WfActivity;
import org.enhydra.shark.api.client.wfmodel.WfProcess;

public class ExecutionAdministration {

	private String userName;

	/** Connects as a user the server knows; any other user is refused. */
	public void connect(SharkTransaction transaction, String userName, String password, String engineName, String scope)
			throws BaseException, ConnectFailed {
		if (userName == null || ServiceFactory.lookup(UserFinder.class).findByUserName(userName) == null) {
			throw new ConnectFailed("Unknown user " + userName);
		}
		this.userName = userName;
	}

	public WfProcess getProcess(SharkTransaction transaction, String processId) throws BaseException {
		return new WfProcess(process(processId));
	}

	/**
	 * Opens an activity of the given definition in the (running) process, assigned to the given user, and returns its
	 * id. The block activity is not used by the host's flows.
	 */
	public String startActivity(SharkTransaction transaction, String processId, String blockActivityId, String activityDefinitionId,
			String user) throws BaseException {
		connected();
		try {
			ActivityEntity activity = WorkflowEngine.openActivity(process(processId), activityDefinitionId);
			if (user != null) {
				activity.getAssignments().clear();
				activity.getAssignments().add(new ActivityAssignment(activity.getActivityId(), user));
			}
			return activity.getActivityId();
		} catch (RuntimeException e) {
			throw new BaseException(e.getMessage());
		}
	}

	/** The activity of the process. */
	public WfActivity getActivity(SharkTransaction transaction, String processId, String activityId) throws BaseException {
		ProcessEntity process = process(processId);
		ActivityEntity activity = HostStore.get().activities().get(activityId);
		if (activity == null || activity.getProcess() != process) {
			throw new BaseException("No activity " + activityId + " in process " + processId);
		}
		return new WfActivity(activity);
	}

	/**
	 * As {@link #startActivity(SharkTransaction, String, String, String, String)}, after the given
	 * activities. The store keeps no transitions: an activity's predecessor is the one closed last
	 * before it was created, so the activities given change nothing.
	 */
	public String startActivityFrom(SharkTransaction transaction, String processId, String blockActivityId, String activityDefinitionId,
			String user, WfActivity[] from) throws BaseException {
		return startActivity(transaction, processId, blockActivityId, activityDefinitionId, user);
	}

	private ProcessEntity process(String processId) throws BaseException {
		connected();
		ProcessEntity process = HostStore.get().processes().get(processId);
		if (process == null) {
			throw new BaseException("No process " + processId);
		}
		return process;
	}

	private void connected() throws BaseException {
		if (userName == null) {
			throw new BaseException("Not connected");
		}
	}
	/** {@link #connect(SharkTransaction, String, String, String, String)} in a transaction of its own. */
	public void connect(String userName, String password, String engineName, String scope) throws BaseException, ConnectFailed {
		connect(null, userName, password, engineName, scope);
	}

	/** Ends the connection: the user's access ends with it. */
	public void disconnect(SharkTransaction transaction) throws BaseException {
		connected();
		userName = null;
	}

	/** The process managers: one for each process definition. */
	public WfProcessMgrIterator get_iterator_processmgr() throws BaseException {
		connected();
		return new WfProcessMgrIterator();
	}
}
