// Stands in for the workflow server's helpers reading and writing process and activity variables within an engine transaction.
package com.talrarex.CUF.util.extension;

import com.valdador.pwfl.util.ServiceFactory;

import java.util.Map;

import org.enhydra.shark.api.SharkTransaction;

public final class SharkClientFunctions {

	private SharkClientFunctions() {
	}

	/** A copy of the variables the activity sees. */
	public static Map<String, Object> getActivityContextMap(SharkTransaction transaction, String processId, String activityId) {
		return ServiceFactory.getActivityService().getActivityContext(processId, activityId);
	}

	/** Sets the variables of the activity (others keep their values). */
	public static boolean setActivityContextMap(SharkTransaction transaction, String processId, String activityId,
			Map<String, Object> values) {
		ServiceFactory.getActivityService().setActivityContext(processId, activityId, values);
		return true;
	}

	/** A copy of the process variables. */
	public static Map<String, Object> getProcessContextMap(SharkTransaction transaction, String processId) {
		return ServiceFactory.getProcessService().getProcessContext(processId);
	}

	/** Sets the process variables (others keep their values). */
	public static boolean setProcessContextMap(SharkTransaction transaction, String processId, Map<String, Object> values) {
		ServiceFactory.getProcessService().setProcessContext(processId, values);
		return true;
	}
}
