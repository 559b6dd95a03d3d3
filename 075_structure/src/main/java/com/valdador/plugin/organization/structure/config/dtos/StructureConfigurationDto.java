/*
 * Top-level JSON shape: the global config plus its rows, both null if the JSON omits them.
 */
package com.valdador.plugin.organization.structure.config.dtos;

import java.util.List;

public class StructureConfigurationDto {

	private Configuration config;
	private List<ConfigurationRow> rows;

	public Configuration getConfig() {
		return config;
	}

	public List<ConfigurationRow> getRows() {
		return rows;
	}

}
