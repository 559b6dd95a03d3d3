/*
 * Plain holder pairing a configuration id with a process id, filled by Gson from the parent values
 * JSON in search and save requests.
 */
package com.valdador.plugin.pzmodule.api.info.support;

public class ParentValues {
	
	private String configurationId;
	
	private String processId;

	
	public String getConfigurationId() {
		return configurationId;
	}

	public void setConfigurationId(String configurationId) {
		this.configurationId = configurationId;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

}
