/*
 * Assembles a StandardAutoUpdateDto from an id, a Definition and lists of data sources and
 * destinations, handing each part to its own injected builder. The same id goes to the outer DTO
 * and to its definition. Null or empty input lists become empty DTO lists, never null ones, and
 * element order is kept.
 */
package com.valdador.plugin.pwe.web.support.dto.standardautoupdate.builder;

import com.talrarex.util.form.autoupdate.DataSource;
import com.talrarex.util.form.autoupdate.Definition;
import com.talrarex.util.form.autoupdate.Destination;
import com.valdador.plugin.pwe.web.support.dto.standardautoupdate.DataSourceDto;
import com.valdador.plugin.pwe.web.support.dto.standardautoupdate.DestinationDto;
import com.valdador.plugin.pwe.web.support.dto.standardautoupdate.StandardAutoUpdateDefinitionDto;
import com.valdador.plugin.pwe.web.support.dto.standardautoupdate.StandardAutoUpdateDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StandardAutoUpdateDtoBuilder {

	@Autowired
	private StandardAutoUpdateDefinitionDtoBuilder definitionDtoBuilder;
	@Autowired
	private DataSourceDtoBuilder dataSourceDtoBuilder;
	@Autowired
	private DestinationDtoBuilder destinationDtoBuilder;

	/**
	 * The definition is passed on without a null check, and the definition builder reads from it
	 * directly, so callers must supply one; the two lists may be null.
	 */
	public StandardAutoUpdateDto build(Long id, Definition definition, List<DataSource> dataSources,
			List<Destination> destinations) {
		StandardAutoUpdateDto dto = new StandardAutoUpdateDto();
		dto.setId(id);
		dto.setDefinition(buildDefinition(id, definition));
		dto.setDataSources(buildDataSources(dataSources));
		dto.setDestinations(buildDestinations(destinations));
		return dto;
	}

	private StandardAutoUpdateDefinitionDto buildDefinition(Long id, Definition definition) {
		return definitionDtoBuilder.build(id, definition);
	}

	/**
	 * A fresh list is created on each call, so every DTO gets its own list; a null dataSources
	 * gives an empty list rather than an error.
	 */
	private List<DataSourceDto> buildDataSources(List<DataSource> dataSources) {
		List<DataSourceDto> dtos = new ArrayList<DataSourceDto>();
		if (CollectionUtils.isNotEmpty(dataSources)) {
			for (DataSource dataSource : dataSources) {
				dtos.add(buildDataSource(dataSource));
			}
		}
		return dtos;
	}

	private DataSourceDto buildDataSource(DataSource dataSource) {
		return dataSourceDtoBuilder.build(dataSource);
	}

	/**
	 * Works like buildDataSources for destinations, with the same empty-list result for null or
	 * empty input.
	 */
	private List<DestinationDto> buildDestinations(List<Destination> destinations) {
		List<DestinationDto> dtos = new ArrayList<DestinationDto>();
		if (CollectionUtils.isNotEmpty(destinations)) {
			for (Destination destination : destinations) {
				dtos.add(buildDestination(destination));
			}
		}
		return dtos;
	}

	private DestinationDto buildDestination(Destination destination) {
		return destinationDtoBuilder.build(destination);
	}

}
