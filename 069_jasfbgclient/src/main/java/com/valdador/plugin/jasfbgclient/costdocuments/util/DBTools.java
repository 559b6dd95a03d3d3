/*
 * Runs a named saved SQL query as a subquery, narrows it with equality filters and returns each
 * row as column values converted to strings, in the order the finder gives them.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.util;

import com.talrarex.CUF.database.queryDataChooser.QueryDataChooser;
import com.talrarex.CUF.database.queryDataChooser.QueryDataChooserManager;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Odczyt danych zapytaniem zapisanym pod nazwa w tabeli pm_querydatachooser.
 */
public class DBTools {

	/**
	 * Wiersze zapytania o nazwie queryName, zawezone do wierszy, w ktorych kolumny kryteriow maja
	 * podane wartosci (kryterium bez wartosci nie zaweza); kazda wartosc jako tekst (null jako "").
	 */
	public static List<Map<String, String>> GetDataFromDB(String queryName, Map<String, String> criteria) throws Exception {
		// When several saved queries share the name, only the first one in the returned list is
		// used.
		List<QueryDataChooser> queries = QueryDataChooserManager.getQueryDataChooserForName(queryName);
		if (queries.isEmpty()) {
			throw new Exception("Brak zapytania o nazwie " + queryName + " w tabeli pm_querydatachooser");
		}
		// The saved query is wrapped as a derived table, so filters can name its output columns.
		// Its text is inserted as is, so it must be one SELECT that can stand inside parentheses.
		SQLBuilder builder = new SQLBuilder("SELECT * FROM (" + queries.get(0).getQuery() + ") dane");
		if (criteria != null) {
			for (Map.Entry<String, String> criterion : criteria.entrySet()) {
				// A criterion with a null value is skipped and does not narrow the result. Each
				// other criterion adds a column = value filter, so all of them must hold for a row
				// to be returned.
				if (criterion.getValue() != null) {
					builder.addFilter(new SimpleSQLFilter(criterion.getKey(), criterion.getValue(), FilterOperator.EQ));
				}
			}
		}
		SQLFinder finder = FinderFactory.getSQLFinder();
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		// A LinkedHashMap keeps each row's columns in the order the finder gives them.
		for (Map<String, Object> row : finder.find(builder)) {
			Map<String, String> values = new LinkedHashMap<String, String>();
			for (Map.Entry<String, Object> column : row.entrySet()) {
				// Null column values become empty strings, so callers cannot tell a null from
				// empty text.
				values.put(column.getKey(), column.getValue() == null ? "" : column.getValue().toString());
			}
			result.add(values);
		}
		return result;
	}
}
