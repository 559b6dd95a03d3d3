/*
 * Carries one auto-update data source for the web layer: a variable id, filled from the source's
 * value, and its description.
 */
package com.valdador.plugin.pwe.web.support.dto.standardautoupdate;

public class DataSourceDto {

	private String varId;
	private String description;

	public String getVarId() {
		return varId;
	}

	public void setVarId(String varId) {
		this.varId = varId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
