/*
 * Pairs a process version string with a specification file string; both are plain mutable fields
 * with no validation or defaults.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl;

public class ProcessVersionDto {

	private String processVersion;
	private String specificationFile;
	
	public String getProcessVersion() {
		return processVersion;
	}
	
	public void setProcessVersion(String processVersion) {
		this.processVersion = processVersion;
	}
	
	public String getSpecificationFile() {
		return specificationFile;
	}
	
	public void setSpecificationFile(String specificationFile) {
		this.specificationFile = specificationFile;
	}
}
