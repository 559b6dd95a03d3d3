/*
 * Assembles SQL text by joining fragments in a fixed order: the SELECT list FROM the table, then
 * an optional sub-group filter, then a WHERE clause that joins the conditions with AND, and last
 * ORDER BY or GROUP BY. No fragment is escaped or checked, and each piece is inserted as given.
 * Empty or blank optional parts add nothing, so each builder still yields a query with only
 * selects and a table. The sum-all and validate queries leave out the sub-group filter.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class QueryResolverImpl implements QueryResolver {
	
	/**
	 * Every WHERE clause built here combines its conditions with AND only.
	 */
	private static final String AND_JOINER = " AND ";

	@Override
	public String resolveDataQuery(List<String> selects, String tableName, String subGroupsFilterQueryPart,
			List<String> conditions, List<String> sorters) {
		
		// Selects [id, name], table t, a blank filter, conditions [x>1, y<2] and sorters [id DESC]
		// give SELECT id, name FROM t WHERE x>1 AND y<2 ORDER BY id DESC.
		StringBuilder query = new StringBuilder();
		query.append(resolveSelectFromQueryPart(selects, tableName));
		query.append(resolveSubGroupsFilterQueryPart(subGroupsFilterQueryPart));
		query.append(resolveAndConditionsQueryPart(conditions));
		query.append(resolveSortersQueryPart(sorters));
		
		return query.toString();
	}

	@Override
	public String resolveCountQuery(String tableName, String subGroupsFilterQueryPart, List<String> conditions) {

		// The count is aliased PZ_TOTAL_COUNT, and no sorters are applied to it.
		String countSelect = resolveCountSelect();
		
		StringBuilder query = new StringBuilder();
		query.append(resolveSelectFromQueryPart(countSelect, tableName));
		query.append(resolveSubGroupsFilterQueryPart(subGroupsFilterQueryPart));
		query.append(resolveAndConditionsQueryPart(conditions));
		
		return query.toString();
	}

	@Override
	public String resolveSumsQuery(List<String> selects, String tableName, String subGroupsFilterQueryPart,
			List<String> conditions, String groupBy) {

		StringBuilder query = new StringBuilder();
		query.append(resolveSelectFromQueryPart(selects, tableName));
		query.append(resolveSubGroupsFilterQueryPart(subGroupsFilterQueryPart));
		query.append(resolveAndConditionsQueryPart(conditions));
		// GROUP BY comes after WHERE, as SQL requires; a blank groupBy leaves the query ungrouped.
		query.append(resolveGroupByQueryPart(groupBy));
		
		return query.toString();
	}

	@Override
	public String resolveSumAllQuery(String select, String tableName, List<String> conditions) {

		StringBuilder query = new StringBuilder();
		query.append(resolveSelectFromQueryPart(select, tableName));
		query.append(resolveAndConditionsQueryPart(conditions));
		
		return query.toString();
	}
	
	@Override
	public String resolveValidateQuery(List<String> selects, String tableName, List<String> conditions) {
		StringBuilder query = new StringBuilder();
		query.append(resolveSelectFromQueryPart(selects, tableName));
		query.append(resolveAndConditionsQueryPart(conditions));
		
		return query.toString();
	}

	private String resolveSelectFromQueryPart(List<String> selects, String tableName) {
		StringBuilder queryPart = new StringBuilder("SELECT "); 
		queryPart.append(StringUtils.join(selects, ", "));
		queryPart.append(" FROM ");
		queryPart.append(tableName);
		
		return queryPart.toString();
	}

	private String resolveCountSelect() {
		StringBuilder queryPart = new StringBuilder("COUNT(*) AS ");
		queryPart.append("PZ_TOTAL_COUNT");
		
		return queryPart.toString();
	}

	/**
	 * Single-select overload, used by the count and sum-all queries.
	 */
	private String resolveSelectFromQueryPart(String select, String tableName) {
		StringBuilder queryPart = new StringBuilder("SELECT "); 
		queryPart.append(select);
		queryPart.append(" FROM ");
		queryPart.append(tableName);
		
		return queryPart.toString();
	}

	/**
	 * The filter is placed before WHERE, so it must be text that is valid right after the table
	 * name; null or blank text adds nothing.
	 */
	private String resolveSubGroupsFilterQueryPart(String subGroupsFilterQueryPart) {
		StringBuilder queryPart = new StringBuilder();
		if (StringUtils.isNotBlank(subGroupsFilterQueryPart)) {
			queryPart.append(" ");
			queryPart.append(subGroupsFilterQueryPart);
		}
		
		return queryPart.toString();
	}

	private String resolveAndConditionsQueryPart(List<String> conditions) {
		return resolveConditionsQueryPart(conditions, AND_JOINER);
	}
	
	/**
	 * CollectionUtils.isNotEmpty treats null as empty, so a null or empty list produces no WHERE
	 * at all.
	 */
	private String resolveConditionsQueryPart(List<String> conditions, String joiner) {
		StringBuilder queryPart = new StringBuilder();
		if (CollectionUtils.isNotEmpty(conditions)) {
			queryPart.append(" WHERE ");
			queryPart.append(StringUtils.join(conditions, joiner));
		}

		return queryPart.toString();
	}
	
	private String resolveSortersQueryPart(List<String> sorters) {
		StringBuilder queryPart = new StringBuilder();
		if (CollectionUtils.isNotEmpty(sorters)) {
			queryPart.append(" ORDER BY ");
			queryPart.append(StringUtils.join(sorters, ", "));
		}
		
		return queryPart.toString();
	}

	private String resolveGroupByQueryPart(String groupBy) {
		StringBuilder queryPart = new StringBuilder();
		if (StringUtils.isNotBlank(groupBy)) {
			queryPart.append(" GROUP BY ");
			queryPart.append(groupBy);
		}
		
		return queryPart.toString();
	}

}
