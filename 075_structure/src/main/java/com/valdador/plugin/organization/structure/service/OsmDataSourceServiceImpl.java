/*
 * Reads every row of a platform data source and turns each one into a DataSourceUserDto. The data
 * source is looked up by id and executed with empty parameter maps, and then each row map is
 * converted by a shared Jackson ObjectMapper.
 */
package com.valdador.plugin.organization.structure.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.organization.structure.dto.DataSourceUserDto;
import com.valdador.pwfl.datasource.DataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceService;
import com.valdador.pwfl.search.CountedResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OsmDataSourceServiceImpl implements OsmDataSourceService {

    @Autowired
    private DataSourceService dsService;

	/**
	 * One mapper serves all calls; Jackson's ObjectMapper can be shared across threads once
	 * configured, and this one is never reconfigured.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();
    
    private DataSourceInstance getDataSourceInstance(String datasourceId) {
    	DataSourceInstance dsInstance = dsService.getDataSource(datasourceId);
    	// An unknown id fails at once with a RuntimeException naming the id, instead of returning
    	// an empty list.
    	if (dsInstance == null) {
    		throw new RuntimeException("Datasource with id: "+datasourceId+" does not exist");
    	}

    	return dsInstance;
    }

	@Override
	public List<DataSourceUserDto> readDataSource(String datasourceId) {
    	DataSourceInstance dsInstance = getDataSourceInstance(datasourceId);
    	CountedResult<Map<String, Object>> countedResult = dsInstance.execute(new HashMap(), new HashMap(), null);
		return toUsersList(countedResult.getData());
	}
	
	private List<DataSourceUserDto> toUsersList(List<Map<String, Object>> data) {
		return data.stream()
				.map(row -> mapper.convertValue(row, DataSourceUserDto.class))
				.collect(Collectors.toList());
	}

}
