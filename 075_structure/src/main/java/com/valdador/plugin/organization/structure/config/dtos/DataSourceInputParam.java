/*
 * Pairs a data source input parameter id with its value; both stay null until Gson fills them.
 */
package com.valdador.plugin.organization.structure.config.dtos;

public class DataSourceInputParam {

	private String paramInputId;

	public String getParamInputId() {
		return paramInputId;
	}

	private String paramInputValue;

	public String getParamInputValue() {
		return paramInputValue;
	}
}
