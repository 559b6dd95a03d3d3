/*
 * Contract for assembling complete SQL strings for data pages, counts, grouped sums, an overall
 * sum and validation from ready-made select, condition and sort fragments.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import java.util.List;

public interface QueryResolver {

	String resolveDataQuery(List<String> selects, String tableName, String subGroupsFilterQueryPart,
			List<String> conditions, List<String> sorters);

	String resolveCountQuery(String tableName, String subGroupsFilterQueryPart, List<String> conditions);

	/**
	 * groupBy is a single fragment that is already joined, unlike the lists.
	 */
	String resolveSumsQuery(List<String> selects, String tableName, String subGroupsFilterQueryPart,
			List<String> conditions, String groupBy);

	String resolveSumAllQuery(String select, String tableName, List<String> conditions);
	
	String resolveValidateQuery(List<String> selects, String tableName, List<String> conditions);
	
}
