/*
 * Declares selectors that pick, from one configuration, either the attached or the not-attached
 * variant of the search location name, search criteria, columns and group sums, based on the
 * boolean flag passed with it.
 */
package com.valdador.plugin.pzmodule.resolver.configuration;

import com.valdador.plugin.pzmodule.api.dto.configuration.ColumnDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.GroupSumDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SearchCriterionDto;

import java.util.List;

public interface ConfigurationResolver {

	String resolveSearchLocationName(ConfigurationDto configuration, boolean attached);

	List<SearchCriterionDto> resolveSearchCriteria(ConfigurationDto configuration, boolean attached);

	List<ColumnDto> resolveColumns(ConfigurationDto configuration, boolean attached);

	List<GroupSumDto> resolveGroupSums(ConfigurationDto configuration, boolean attached);
}
