/*
 * Turns filters into a list of query condition parts, one per independent filter and one per
 * configured filter relation. Filter relations are first reduced to lists of related filter ids. A
 * filter whose field appears in any of those lists is dependent; all other filters are
 * independent. Independent parts come first, in filter order, followed by one part per relation in
 * relation order, each built by the FilterType of the group's first filter.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.google.common.collect.Lists;
import com.valdador.plugin.pzmodule.api.dto.configuration.FilterRelationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.RelatedFilterDto;
import com.valdador.plugin.pzmodule.api.enumeration.FilterType;
import com.valdador.plugin.pzmodule.api.info.support.Filter;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class FilterQueryPartResolverImpl implements FilterQueryPartResolver {

	@Override
	public List<String> resolve(List<Filter> filters, List<FilterRelationDto> filterRelations, 
			Map<String, String> dateStringInputFormats, ColumnTranslation columnTranslation) {
		List<String> parts = new ArrayList<String>();
		List<List<String>> filterIdRelations = buildFilterIdRelations(filterRelations);
		if(CollectionUtils.isNotEmpty(filters)) {
			// e.g. filters on fields a, b and c with one relation listing b and c give two parts:
			// one for a alone and one for b and c together.
			List<Filter> independentFilters = getIndependentFilters(filters, filterIdRelations);
			for(Filter filter : independentFilters) {
				// Each independent filter is wrapped in a one-element list so it goes through the
				// same group-building path as related filters.
				List<Filter> dependentFilters = Lists.newArrayList(filter);
				parts.add(resolve(dependentFilters, dateStringInputFormats, columnTranslation));
			}
			List<List<Filter>> dependentFilters = getDependentFilters(filters, filterIdRelations);
			for(List<Filter> subDependentFilters : dependentFilters) {
				parts.add(resolve(subDependentFilters, dateStringInputFormats, columnTranslation));
			}
		}
		return parts;
	}
	
	// ----- PRIVATE -----
	
	private List<List<String>> buildFilterIdRelations(List<FilterRelationDto> filterRelations) {
		return filterRelations.stream()
				.map(this::buildRelatedFilterIds)
				.collect(Collectors.toList());
	}
	
	private List<String> buildRelatedFilterIds(FilterRelationDto filterRelation) {
		return filterRelation.getRelatedFilters().stream()
				.map(RelatedFilterDto::getId)
				.collect(Collectors.toList());
	}
	
	private List<Filter> getIndependentFilters(List<Filter> filters, List<List<String>> filterIdRelations) {
		return filters.stream()
				.filter(filter -> !isRelatedFilter(filter.getField(), filterIdRelations))
				.collect(Collectors.toList());
	}
	
	/**
	 * Matching compares the filter's field with the related ids, so relation ids must equal filter
	 * field names.
	 */
	private boolean isRelatedFilter(String field, List<List<String>> filterIdRelations) {
		return filterIdRelations.stream()
				.flatMap(Collection::stream)
				.anyMatch(relatedFilterId -> StringUtils.equals(field, relatedFilterId));
	}
	
	private List<List<Filter>> getDependentFilters(List<Filter> filters, List<List<String>> filterIdRelations) {
		List<List<Filter>> dependentFilters = new ArrayList<List<Filter>>();
		for(List<String> relatedFilterIds : filterIdRelations) {
			// A filter listed in two relations lands in both groups; within a group, filters keep
			// the order of the filters list rather than the order of the relation.
			dependentFilters.add(filterFilters(filters, relatedFilterIds));
		}
		return dependentFilters;
	}
	
	private List<Filter> filterFilters(List<Filter> filters, List<String> relatedFilterIds) {
		return filters.stream()
				.filter(filter -> relatedFilterIds.contains(filter.getField()))
				.collect(Collectors.toList());
	}
	
	private String resolve(List<Filter> filters, Map<String, String> dateStringInputFormats, 
			ColumnTranslation columnTranslation) {
		// The first filter's type builds the part for the whole group, so every filter in a group
		// is handled by that one type.
		FilterType filterType = filters.get(0).getType();
		return filterType.buildQueryPart(filters, dateStringInputFormats, columnTranslation);
	}

}
