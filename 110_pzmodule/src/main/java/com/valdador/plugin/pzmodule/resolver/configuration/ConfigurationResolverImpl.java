/*
 * Implements the attached/not-attached selection with one ternary per part, reading the search,
 * column and grouping sections of the configuration directly. It holds no state, so a single
 * Spring component instance serves all callers.
 */
package com.valdador.plugin.pzmodule.resolver.configuration;

import com.valdador.plugin.pzmodule.api.dto.configuration.ColumnDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.GroupSumDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.GroupingConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SearchCriterionDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SearchDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SearchLocationDto;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ConfigurationResolverImpl implements ConfigurationResolver {

	@Override
	public String resolveSearchLocationName(ConfigurationDto configuration, boolean attached) {
		// The configuration must carry a search section with a location; a missing one fails here
		// with a NullPointerException.
		final SearchLocationDto searchLocation = configuration.getSearch().getLocation();
		return attached ? searchLocation.getAttachedName() : searchLocation.getNotAttachedName();
	}

	@Override
	public List<SearchCriterionDto> resolveSearchCriteria(ConfigurationDto configuration, boolean attached) {
		final SearchDto search = configuration.getSearch();
		// Returns the list reference held by the search section itself, so callers that modify it
		// change the configuration's criteria.
		return attached ? search.getAttachedCriteria() : search.getNotAttachedCriteria();
	}

	@Override
	public List<ColumnDto> resolveColumns(ConfigurationDto configuration, boolean attached) {
		// Columns live on the configuration root, unlike criteria and location, so no intermediate
		// section is read here.
		return attached ? configuration.getAttachedColumns() : configuration.getNotAttachedColumns();
	}

	@Override
	public List<GroupSumDto> resolveGroupSums(ConfigurationDto configuration, boolean attached) {
		// The grouping configuration must be present even when the caller only needs one of its
		// two lists.
		final GroupingConfigurationDto groupingConfiguration = configuration.getGroupingConfiguration();
		return attached ? groupingConfiguration.getAttachedGroupSums() : groupingConfiguration.getNotAttachedGroupSums();
	}
}
