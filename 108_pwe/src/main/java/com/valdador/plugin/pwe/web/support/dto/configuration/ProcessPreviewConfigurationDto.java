/*
 * Carries the process definition id for the preview settings nested in PweConfigurationDto.
 */
package com.valdador.plugin.pwe.web.support.dto.configuration;

public class ProcessPreviewConfigurationDto {

	private String processDefId;

	
	public String getProcessDefId() {
		return processDefId;
	}

	
	public void setProcessDefId(String processDefId) {
		this.processDefId = processDefId;
	}
}
