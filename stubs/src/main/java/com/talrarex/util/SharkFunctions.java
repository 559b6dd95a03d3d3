// Stands in for the workflow server's helpers over the workflow engine's process and activity handles.
package com.talrarex.util;

import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.WorkflowEngine;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.process.ProcessEntity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfbase.BaseException;
import org.enhydra.shark.api.client.wfmodel.WfActivity;
import org.enhydra.shark.api.client.wfmodel.WfProcess;
import org.enhydra.shark.api.client.wfservice.ExecutionAdministration;

public final class SharkFunctions {

	private SharkFunctions() {
	}

	/** The server's package repository. */
	public static XpdlPackageManager getPackageManager() {
		return XpdlPackageManager.getInstance();
	}

	public static WfProcess GetWfProcess(ExecutionAdministration ea, String processId) throws Exception {
		return ea.getProcess(null, processId);
	}

	public static WfProcess GetWfProcess(SharkTransaction transaction, ExecutionAdministration ea, String processId) throws Exception {
		return ea.getProcess(transaction, processId);
	}

	/** A copy of the process variables. */
	public static Map<String, Object> GetProcessContext(SharkTransaction transaction, WfProcess process) throws Exception {
		return ServiceFactory.getProcessService().getProcessContext(process.getProcess().getProcessId());
	}

	/** The activity of the process, through a connected execution administration. */
	public static WfActivity GetWfActivity(SharkTransaction transaction, ExecutionAdministration ea, String processId, String activityId)
			throws Exception {
		ea.getProcess(transaction, processId);
		return getWfActivity(transaction, processId, activityId);
	}

	/** A copy of the variables the activity sees. */
	@SuppressWarnings("rawtypes")
	public static Map GetActivityContext(SharkTransaction transaction, WfActivity activity) throws Exception {
		ActivityEntity entity = activity.getActivity();
		return ServiceFactory.getActivityService().getActivityContext(entity.getProcessId(), entity.getActivityId());
	}

	/** Sets the given variables as the activity's result (others keep their values). */
	public static void SetActivityResult(SharkTransaction transaction, WfActivity activity, Map<String, Object> values) throws Exception {
		ActivityEntity entity = activity.getActivity();
		ServiceFactory.getActivityService().setActivityContext(entity.getProcessId(), entity.getActivityId(), values);
	}

	/** The process's activities in one of the given states (engine state names, e.g. "open.running"). */
	public static WfActivity[] getWfActivities(SharkTransaction transaction, String processId, String[] states) throws Exception {
		List<String> wanted = Arrays.asList(states);
		return WorkflowEngine.activities(HostStore.get().processes().get(processId)).stream()
				.filter(activity -> wanted.contains(activity.getState().getName())).map(WfActivity::new).toArray(WfActivity[]::new);
	}
	/** An execution administration connected as the engine's administrator (admin). */
	public static ExecutionAdministration getExecutionAdministration(SharkTransaction transaction) throws Exception {
		ExecutionAdministration ea = new ExecutionAdministration();
		ea.connect(transaction, "admin", null, "", null);
		return ea;
	}

	/** The id of the definition of the activity of the process. */
	public static String getActivityDefId(SharkTransaction transaction, String processId, String activityId) throws BaseException {
		return getWfActivity(transaction, processId, activityId).getActivity().getActivityDefinitionId();
	}

	/** The id of the definition of the process. */
	public static String getProcessDefId(SharkTransaction transaction, String processId) throws BaseException {
		return getWfProcess(transaction, processId).getProcess().getProcessDefinition().getProcessDefinitionId();
	}

	/** The process of the host store, as the engine's handle. */
	public static WfProcess getWfProcess(SharkTransaction transaction, String processId) throws BaseException {
		ProcessEntity process = HostStore.get().processes().get(processId);
		if (process == null) {
			throw new BaseException("No process " + processId);
		}
		return new WfProcess(process);
	}

	/** The activity of the process, as the engine's handle. */
	public static WfActivity getWfActivity(SharkTransaction transaction, String processId, String activityId) throws BaseException {
		ActivityEntity activity = HostStore.get().activities().get(activityId);
		if (activity == null || !activity.getProcessId().equals(processId)) {
			throw new BaseException("No activity " + activityId + " in process " + processId);
		}
		return new WfActivity(activity);
	}

	/** A copy of the variables the activity sees. */
	public static Map<String, Object> getActivityContext(String processId, String activityId) {
		return ServiceFactory.getActivityService().getActivityContext(processId, activityId);
	}

	/** Sets the given variables of the process (others keep their values); false when that fails. */
	public static boolean SetProcessContext(SharkTransaction transaction, WfProcess process, Map<String, Object> values) {
		try {
			ServiceFactory.getProcessService().setProcessContext(process.getProcess().getProcessId(), values);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Sets the given variables as the activity's (others keep their values). */
	public static void setActivityContext(SharkTransaction transaction, String processId, String activityId, Map<String, Object> values)
			throws BaseException {
		getWfActivity(transaction, processId, activityId);
		ServiceFactory.getActivityService().setActivityContext(processId, activityId, values);
	}

	/** Releases the transaction. */
	public static void ClearSharkTransaction(SharkTransaction transaction) {
		transaction.release();
	}
}
