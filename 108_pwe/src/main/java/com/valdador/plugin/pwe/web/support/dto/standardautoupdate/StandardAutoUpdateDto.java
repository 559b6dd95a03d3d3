/*
 * Groups one standard auto-update entry for the web layer: its id, its definition, and its lists
 * of data sources and destinations.
 */
package com.valdador.plugin.pwe.web.support.dto.standardautoupdate;

import java.util.List;

public class StandardAutoUpdateDto {

	/**
	 * StandardAutoUpdateDtoBuilder passes this same id to the definition DTO, so both carry it,
	 * and it always sets both lists to non-null values.
	 */
	private Long id;
	private StandardAutoUpdateDefinitionDto definition;
	private List<DataSourceDto> dataSources;
	private List<DestinationDto> destinations;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public StandardAutoUpdateDefinitionDto getDefinition() {
		return definition;
	}

	public void setDefinition(StandardAutoUpdateDefinitionDto definition) {
		this.definition = definition;
	}

	public List<DataSourceDto> getDataSources() {
		return dataSources;
	}

	public void setDataSources(List<DataSourceDto> dataSources) {
		this.dataSources = dataSources;
	}

	public List<DestinationDto> getDestinations() {
		return destinations;
	}

	public void setDestinations(List<DestinationDto> destinations) {
		this.destinations = destinations;
	}

}
