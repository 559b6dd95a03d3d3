/*
 * Assembles a StandardAutoUpdateDefinitionDto by handing each part to an injected element builder.
 * The definition goes to the definition builder picked by qualifier, and each data source and each
 * destination goes to its own builder. Both lists in the result are non-null, are empty for null
 * or empty input, and keep input order. The class holds no state beyond its injected
 * collaborators, so one instance serves every call.
 */
package com.valdador.plugin.pwe.web.support.dto.standardautoupdate.builder;

import com.talrarex.util.form.autoupdate.DataSource;
import com.talrarex.util.form.autoupdate.Definition;
import com.talrarex.util.form.autoupdate.Destination;
import com.valdador.plugin.pwe.web.support.dto.standardautoupdate.DataSourceDto;
import com.valdador.plugin.pwe.web.support.dto.standardautoupdate.DefinitionDto;
import com.valdador.plugin.pwe.web.support.dto.standardautoupdate.DestinationDto;
import com.valdador.plugin.pwe.web.support.dto.standardautoupdate.StandardAutoUpdateDefinitionDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class StandardAutoUpdateDefinitionDtoBuilderImpl implements StandardAutoUpdateDefinitionDtoBuilder {

	/**
	 * Selects the builder by bean name. Both DefinitionDtoBuilderImpl classes carry explicit
	 * names, which keeps their otherwise identical default bean names apart.
	 */
	@Autowired
	@Qualifier("standardAutoUpdateDefinitionDtoBuilder")
	private DefinitionDtoBuilder definitionDtoBuilder;

	@Autowired
	private DataSourceDtoBuilder dataSourceDtoBuilder;

	@Autowired
	private DestinationDtoBuilder destinationDtoBuilder;

	@Override
	public StandardAutoUpdateDefinitionDto build(Long id, Definition definition, List<DataSource> dataSources,
			List<Destination> destinations) {
		StandardAutoUpdateDefinitionDto dto = new StandardAutoUpdateDefinitionDto();
		dto.setId(id);
		// The same id goes into both the top-level DTO and the nested definition. The definition
		// must be non-null, because the definition builder reads its getters.
		dto.setDefinition(buildDefinition(id, definition));
		dto.setDataSources(buildDataSources(dataSources));
		dto.setDestinations(buildDestinations(destinations));
		return dto;
	}

	private DefinitionDto buildDefinition(Long id, Definition definition) {
		return definitionDtoBuilder.build(id, definition);
	}

	/**
	 * Two data sources in give two DTOs out in the same order, and a null input yields an empty
	 * list rather than null.
	 */
	private List<DataSourceDto> buildDataSources(List<DataSource> dataSources) {
		List<DataSourceDto> dtos = new ArrayList<>();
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

	private List<DestinationDto> buildDestinations(List<Destination> destinations) {
		List<DestinationDto> dtos = new ArrayList<>();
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
