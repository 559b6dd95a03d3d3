/*
 * Reads the user rows of the data source with the given id as DTOs.
 */
package com.valdador.plugin.organization.structure.service;

import com.valdador.plugin.organization.structure.dto.DataSourceUserDto;

import java.util.List;

public interface OsmDataSourceService {

	List<DataSourceUserDto> readDataSource(String datasourceId);
}
