// Stands in for the workflow server's process settings service: one text value per process type, task type and field.
package com.valdador.pwfl.workflow.process;

public interface ProcessDataService {

	/** The stored value, or null. */
	String getProcessData(String processTypeName, String taskTypeName, String processFieldName);

	void saveProcessData(String processTypeName, String taskTypeName, String processFieldName, String value);
}
