/*
 * Builds a JOIN that keeps only rows whose grouping-field value belongs to a group passing
 * aggregate filters. The grouping field is translated, each sub-filter's field is rewritten as a
 * SUM over its translated column, and FilterQueryPartResolver turns the rewritten filters into
 * HAVING conditions. The plain row conditions become the inner WHERE. The inner query is aliased
 * and joined back to the table on the grouping column.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.FilterRelationDto;
import com.valdador.plugin.pzmodule.api.info.support.Filter;
import com.valdador.plugin.pzmodule.api.info.support.SubGroupsFilter;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SubGroupsFilterQueryPartResolverImpl implements SubGroupsFilterQueryPartResolver {

	/**
	 * The alias names the grouped column inside the subquery, and the ON clause refers to it
	 * again, so both places must use the same text.
	 */
	private static final String GROUPING_FIELD_ALIAS = "GROUPING_FIELD";
	private static final String SUBQUERY_ALIAS = "GROUPPED";

	@Autowired
	private FilterQueryPartResolver filterQueryPartResolver;

	@Override
	public String resolve(SubGroupsFilter filter,
	                      String tableName,
	                      List<String> conditions,
	                      List<FilterRelationDto> filterRelations,
	                      Map<String, String> dateStringInputFormats,
	                      ColumnTranslation columnTranslation) {
		String groupingFieldColumnId = columnTranslation.getTranslation(filter.getGroupingField());
		// The Filter objects inside the passed SubGroupsFilter are changed in place, so after this
		// call their field holds the SUM expression.
		List<Filter> filters = supplyFilters(filter.getFilters(), columnTranslation);
		List<String> havingConditions = filterQueryPartResolver.resolve(filters, filterRelations, dateStringInputFormats, columnTranslation);
		StringBuilder part = new StringBuilder();
		// Example: grouping column G, table T, condition a=1 and HAVING condition h give "JOIN
		// (SELECT G AS GROUPING_FIELD FROM T WHERE a=1 GROUP BY G HAVING h) GROUPPED ON
		// T.G=GROUPPED.GROUPING_FIELD".
		part.append("JOIN (SELECT ");
		part.append(groupingFieldColumnId);
		part.append(" AS ");
		part.append(GROUPING_FIELD_ALIAS);
		part.append(" FROM ");
		part.append(tableName);
		// WHERE is placed before GROUP BY and HAVING after it. An empty list adds nothing, so the
		// keyword is left out as well.
		part.append(resolveConditions(conditions, "WHERE"));
		part.append(" GROUP BY ");
		part.append(groupingFieldColumnId);
		part.append(resolveConditions(havingConditions, "HAVING"));
		part.append(") ");
		part.append(SUBQUERY_ALIAS);
		part.append(" ON ");
		part.append(tableName);
		part.append(".");
		part.append(groupingFieldColumnId);
		part.append("=");
		part.append(SUBQUERY_ALIAS);
		part.append(".");
		part.append(GROUPING_FIELD_ALIAS);
		return part.toString();
	}

	private List<Filter> supplyFilters(List<Filter> filters, ColumnTranslation columnTranslation) {
		if (CollectionUtils.isNotEmpty(filters)) {
			for (Filter filter : filters) {
				filter.setField(supplyFilterField(filter, columnTranslation));
			}
		}
		return filters;
	}

	/**
	 * Example: a field translated to c becomes "SUM(c)", so the HAVING conditions compare
	 * per-group totals.
	 */
	private String supplyFilterField(Filter filter, ColumnTranslation columnTranslation) {
		StringBuilder field = new StringBuilder();
		field.append("SUM(");
		field.append(columnTranslation.getTranslation(filter.getField()));
		field.append(")");
		return field.toString();
	}

	/**
	 * Joins the conditions with AND, adding a leading space and the keyword. A null or empty list
	 * gives an empty string, so the caller can append the result without checking.
	 */
	private String resolveConditions(List<String> conditions, String conditionStart) {
		StringBuilder subPart = new StringBuilder();
		if (CollectionUtils.isNotEmpty(conditions)) {
			String joinedConditions = StringUtils.join(conditions, " AND ");
			subPart.append(" ");
			subPart.append(conditionStart);
			subPart.append(" ");
			subPart.append(joinedConditions);
		}
		return subPart.toString();
	}

}
