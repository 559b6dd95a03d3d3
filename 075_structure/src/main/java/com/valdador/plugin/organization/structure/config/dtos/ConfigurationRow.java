/*
 * One row of a structure configuration: the column types it fills, a data source id with its input
 * parameters, the output parameter ids to read, a result filter and a script value. Every field
 * starts non-null (empty lists and strings, index 0) unless the JSON overrides it.
 */
package com.valdador.plugin.organization.structure.config.dtos;

import com.valdador.plugin.organization.structure.config.enums.StructureConfigType;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationRow {

	private Long index = 0l;

	public Long getIndex() {
		return index;
	}

	private List<StructureConfigType> types = new ArrayList<>();

	public List<StructureConfigType> getTypes() {
		return types;
	}

	private String dataSourceId = "";

	public String getDataSourceId() {
		return dataSourceId;
	}

	private List<DataSourceInputParam> dataSourceInputParams = new ArrayList<>();

	public List<DataSourceInputParam> getDataSourceInputParams() {
		return dataSourceInputParams;
	}

	private List<String> dataSourceOutputParamIds = new ArrayList<>();

	public List<String> getDataSourceOutputParamIds() {
		return dataSourceOutputParamIds;
	}

	private String resultFilter = "";

	public String getResultFilter() {
		return resultFilter;
	}

	private String scriptValue = "";

	public String getScriptValue() {
		return scriptValue;
	}
}
