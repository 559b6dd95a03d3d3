package com.valdador.plugin.pwe.web.support.dto.standardautoupdate;

import java.util.List;

/**
 * Holds one auto-update definition with its data sources and destinations. The builder puts the
 * same id here and inside the nested definition DTO.
 */
public class StandardAutoUpdateDefinitionDto {

	private Long id;
	private DefinitionDto definition;
	private List<DataSourceDto> dataSources;
	private List<DestinationDto> destinations;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public DefinitionDto getDefinition() {
		return definition;
	}

	public void setDefinition(DefinitionDto definition) {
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
