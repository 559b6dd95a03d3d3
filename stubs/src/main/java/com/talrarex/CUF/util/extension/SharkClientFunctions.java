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

	/** A copy of the process variables, read in a transaction of its own. */
	public static Map<String, Object> getProcessContextMap(String processId) {
		return getProcessContextMap(null, processId);
	}

	/** Sets the process variables (others keep their values). */
	public static boolean setProcessContextMap(SharkTransaction transaction, String processId, Map<String, Object> values) {
		ServiceFactory.getProcessService().setProcessContext(processId, values);
		return true;
	}
	/**
	 * The type of the process variable (of the process or of its package) as the server's dynamic
	 * tables name it: "integer", "float", "date", "boolean" or "string".
	 */
	public static String getVarTypeForVarId(org.enhydra.shark.xpdl.elements.WorkflowProcess workflowProcess, String varId) {
		org.enhydra.shark.xpdl.elements.DataField field = workflowProcess.getDataField(varId);
		if (field == null && workflowProcess.getParent() != null && workflowProcess.getParent().getParent() instanceof org.enhydra.shark.xpdl.elements.Package) {
			field = ((org.enhydra.shark.xpdl.elements.Package) workflowProcess.getParent().getParent()).getDataFields().getDataField(varId);
		}
		String type = field == null ? "" : field.getDataType().getDataTypes().getBasicType().getType();
		switch (type) {
		case "INTEGER":
			return "integer";
		case "FLOAT":
			return "float";
		case "DATETIME":
			return "date";
		case "BOOLEAN":
			return "boolean";
		default:
			return "string";
		}
	}
}
