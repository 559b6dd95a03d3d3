// Stands in for the workflow server's factory of typed variables from a process context.
package com.valdador.pwfl.workflow.variable;

import java.util.Map;

public interface VariableFactory {

	/**
	 * The context's values as variables by id. The process (or process definition) id names the definition whose
	 * indexes give the variable types; other values are typed by their Java class. When compatibleValuesTypes is set,
	 * text values of array variables (joined with ";") and of typed indexes are converted to the variable's type.
	 */
	Map<String, Variable> createVariables(String processId, String activityId, Map<String, Object> context,
			boolean compatibleValuesTypes);

	/**
	 * The variables of the process definition in the package (its own and the package's), valued
	 * from the context where it holds them.
	 */
	Map<String, Variable> createVariables(org.enhydra.shark.xpdl.elements.Package pack, String processDefId,
			String activityDefId, Map<String, Object> context, boolean compatibleValuesTypes);
}
