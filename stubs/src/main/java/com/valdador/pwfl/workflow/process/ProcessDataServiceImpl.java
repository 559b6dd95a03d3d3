// Stands in for the workflow server's process settings service: the settings live in the host store.
package com.valdador.pwfl.workflow.process;

import com.valdador.pwfl.util.HostStore;

public class ProcessDataServiceImpl implements ProcessDataService {

	@Override
	public String getProcessData(String processTypeName, String taskTypeName, String processFieldName) {
		return HostStore.get().processData().get(key(processTypeName, taskTypeName, processFieldName));
	}

	@Override
	public void saveProcessData(String processTypeName, String taskTypeName, String processFieldName, String value) {
		HostStore.get().processData().put(key(processTypeName, taskTypeName, processFieldName), value);
	}

	private static String key(String processTypeName, String taskTypeName, String processFieldName) {
		return processTypeName + "/" + taskTypeName + "/" + processFieldName;
	}
}
