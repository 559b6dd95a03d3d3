/*
 * Holds one auto-update definition for the web layer: an id, a nested definition, and lists of
 * data sources and destinations. StandardAutoUpdateDefinitionDtoBuilderImpl fills the id, the
 * definition and both lists. The type, taskName, name and description fields here are set only
 * through their setters.
 */
package com.valdador.plugin.pwe.web.support.dto.standardautoupdate;

import java.util.List;

public class StandardAutoUpdateDefinitionDto {

	private Long id;
	private String type;
	private String taskName;
	private String name;
	private String description;
	/**
	 * Carries the same id as the top-level field, because the builder passes one id to both.
	 */
	private DefinitionDto definition;
	/**
	 * When the builder creates this list, it is never null and keeps the order of the input.
	 */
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
