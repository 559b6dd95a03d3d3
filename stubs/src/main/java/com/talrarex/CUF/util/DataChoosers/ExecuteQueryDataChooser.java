// Stands in for the workflow server's query data chooser: runs the stored query named by the custom key NameForQuery (table pm_datachooser_queries) with the criteria as its named parameters.
package com.talrarex.CUF.util.DataChoosers;

import com.talrarex.util.form.datachooser.DataChooser;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExecuteQueryDataChooser implements DataChooser {

	public static final String QUERY_NAME_KEY = "NameForQuery";

	private final SQLFinder finder = new SQLFinder();

	/**
	 * The page of rows (all rows from startItem for a limit of 0), each value as text (null as ""). The rows are
	 * sorted by orderProperty when it names a column, descending for an order of DESC.
	 */
	@Override
	public List<Map<String, String>> getDataChooserResult(int startItem, int limit, String orderProperty, String order,
			Map<String, String> criteria, Map<String, String> customKeys) {
		SQLBuilder builder = builder(criteria, customKeys);
		if (orderProperty != null && orderProperty.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			builder.setQuery("SELECT * FROM (" + builder.getQuery() + ") chosen");
			builder.addSorter(new Sorter("\"" + orderProperty + "\"", "DESC".equalsIgnoreCase(order) ? SortDirection.DESC : SortDirection.ASC));
		}
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, Object> row : finder.find(builder, startItem, limit).getData()) {
			Map<String, String> texts = new LinkedHashMap<>();
			row.forEach((column, value) -> texts.put(column, value == null ? "" : value.toString()));
			rows.add(texts);
		}
		return rows;
	}

	@Override
	public int getDataChooserResultSize(Map<String, String> criteria, Map<String, String> customKeys) {
		return (int) finder.find(builder(criteria, customKeys), 0, 1).getTotal();
	}

	private SQLBuilder builder(Map<String, String> criteria, Map<String, String> customKeys) {
		String name = customKeys.get(QUERY_NAME_KEY);
		SQLBuilder lookup = new SQLBuilder("SELECT query_text FROM pm_datachooser_queries WHERE name = :name");
		lookup.setParameter("name", name);
		List<Map<String, Object>> found = finder.find(lookup);
		if (found.isEmpty()) {
			throw new IllegalArgumentException("No stored query " + name);
		}
		SQLBuilder builder = new SQLBuilder(found.get(0).get("query_text").toString());
		if (criteria != null) {
			builder.setParameters(criteria);
		}
		return builder;
	}
}
