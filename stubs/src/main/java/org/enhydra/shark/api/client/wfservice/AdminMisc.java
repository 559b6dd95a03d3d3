// Stands in for the workflow engine's (Enhydra Shark API) miscellaneous administration: facts about processes of the host store.
package org.enhydra.shark.api.client.wfservice;

import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.Process;

import org.enhydra.shark.api.client.wfbase.BaseException;

public class AdminMisc {

	/**
	 * The extended attributes (name, value) the package gives the definition of the activity; none
	 * for a definition no loaded package holds.
	 */
	public String[][] getActivitiesExtendedAttributeNameValuePairs(org.enhydra.shark.api.SharkTransaction transaction, String processId,
			String activityId) throws BaseException {
		com.valdador.pwfl.workflow.activity.ActivityEntity activity = com.valdador.pwfl.util.HostStore.get().activities().get(activityId);
		if (activity == null || !activity.getProcessId().equals(processId)) {
			throw new BaseException("No activity " + activityId + " in process " + processId);
		}
		String processDefId = activity.getProcess().getProcessDefinition().getProcessDefinitionId();
		org.enhydra.shark.xpdl.elements.Package pack = com.talrarex.util.XpdlPackageManager.getInstance().getPackageByProcessId(processId);
		org.enhydra.shark.xpdl.elements.WorkflowProcess definition = pack == null ? null : pack.getWorkflowProcess(processDefId);
		org.enhydra.shark.xpdl.elements.Activity activityDefinition = definition == null ? null
				: definition.getActivity(activity.getActivityDefinitionId());
		if (activityDefinition == null) {
			return new String[0][];
		}
		return activityDefinition.getExtendedAttributes().toElements().stream()
				.map(attribute -> new String[] { attribute.getName(), attribute.getVValue() }).toArray(String[][]::new);
	}

	/** The id of the definition of the process. */
	public String getProcessDefinitionId(String processId) throws BaseException {
		Process process = ServiceFactory.getProcessService().getProcess(processId);
		if (process == null) {
			throw new BaseException("Process " + processId + " does not exist");
		}
		return process.getProcessDefinition().getProcessDefinitionId();
	}

	/** The user name of the resource (performer) the activity of the process is assigned to. */
	public String getActivityResourceUsername(org.enhydra.shark.api.SharkTransaction transaction, String processId, String activityId)
			throws BaseException {
		return com.talrarex.util.SharkFunctions.getWfActivity(transaction, processId, activityId).getActivity().getResourceId();
	}
}
